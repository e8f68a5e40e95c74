/*
 * Menu tab entry bound from JSON by field name; every value, the flag and rights fields included,
 * is kept as a string.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuTabModel {

    public String menu_id;
    public String menu_name;
    public String menu_fix_flag;
    public String download_rights;
    public String show_type;
    public String type;

}

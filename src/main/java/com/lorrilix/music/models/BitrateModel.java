/*
 * Bitrate option whose flag starts false and whose size and name start as empty strings, not null.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BitrateModel {
    public Boolean isSelected = false;
    public String size = "";
    public String name = "";
    public String url;
}

/*
 * Binds a list of menu tabs with error and update fields; result is pre-created empty, and unknown
 * JSON keys are skipped.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetMenuTabsModel {
    public List<MenuTabModel> result=new ArrayList<>();
    public int error_code;
    public String error_message;
    public String last_updated_time;
}

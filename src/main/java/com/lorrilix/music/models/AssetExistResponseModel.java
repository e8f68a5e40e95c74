/*
 * Serializable wrapper binding a list of AssetExistModel entries with error code and message;
 * result starts empty, so an absent key leaves no null.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetExistResponseModel implements Serializable {
    public List<AssetExistModel> result=new ArrayList<>();
    public int error_code;
    public String error_message;
}

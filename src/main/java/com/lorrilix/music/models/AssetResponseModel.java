/*
 * Response carrying an asset, an operator list and account fields; unknown JSON keys are dropped.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetResponseModel {
    public String timeStamp;
    public String result;
    public String mobile;
    public String selected_operator;
    public String selected_operator_name;
    public List<MobileModel> operator = new ArrayList<>();
    public int error_code;
    public String error_message;
    public String last_updated_time;
    public String last_video_play_id;
    /**
     * Defaults to "0" when absent from the JSON.
     */
    public String isVerify = "0";
    /**
     * Unlike operator, this list has no default and stays null if the key is missing.
     */
    public List<String> activePack;
    public AssetModel assetData;
}

/*
 * Subscription status response: operator and result lists start empty, while activePack and
 * assetData stay null when absent. addDataToList appends further SubscribeModel entries to result.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionResponseModel {

    public int error_code;
    public String last_updated_time;
    public String error_message;
    public List<MobileModel> operator = new ArrayList<>();
    public String selected_operator;
    public String selected_operator_name;
    public String mobile;
    public List<SubscribeModel> result = new ArrayList<>();
    /**
     * No default, unlike operator and result, so callers must allow for null.
     */
    public List<String> activePack;
    public AssetModel assetData;

    /**
     * Appends to the existing result list in order; a null argument throws NullPointerException
     * from addAll.
     */
    public void addDataToList(List<SubscribeModel> list) {
        result.addAll(list);
    }

}

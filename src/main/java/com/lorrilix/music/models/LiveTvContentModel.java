/*
 * Response wrapper for a list of ShowModel entries. Jackson fills count and result from matching
 * keys, and any key that matches no property goes to setAdditionalProperty and into the map. On
 * serialization the any-getter writes those map entries back out as top-level keys. addDataToList
 * lets a caller append more ShowModel entries to the same result list after parsing.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveTvContentModel {
    public int count;
    private int error_code;
    private String last_updated_time;
    private String error_message;
    private List<ShowModel> result = new ArrayList<>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public int getError_code() {
        return error_code;
    }

    public String getLast_updated_time() {
        return last_updated_time;
    }

    public String getError_message() {
        return error_message;
    }

    /**
     * Returns the live list rather than a copy, so callers that add or remove entries change this
     * model.
     */
    public List<ShowModel> getResult() {
        return result;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    /**
     * Appends in the given order and keeps duplicates; a null argument makes ArrayList.addAll
     * throw NullPointerException.
     */
    public void addDataToList(List<ShowModel> list) {
        result.addAll(list);
    }
}

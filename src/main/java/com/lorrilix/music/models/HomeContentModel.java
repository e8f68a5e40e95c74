/*
 * Home screen page response. Jackson fills the ticker, count, error fields and result list, and
 * callers read errors through getters. addDataToList appends further pages to the same result, and
 * unmatched keys go to a side map.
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
public class HomeContentModel {
    public String news_ticker;
    public String news_ticker_time;
    public int count;
    private String error_message;
    private int error_code;
    private String last_updated_time;
    /**
     * Public and also returned by getResult, so both routes share one list; it starts empty so
     * appending works without a result key.
     */
    public List<HomeModel> result = new ArrayList<>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public int getError_code() {
        return error_code;
    }

    public String getLast_updated_time() {
        return last_updated_time;
    }

    public String getError_message() {
        return error_message;
    }

    public List<HomeModel> getResult() {
        return result;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    /**
     * Appends in order and keeps duplicates; a null list throws NullPointerException.
     */
    public void addDataToList(List<HomeModel> list) {
        result.addAll(list);
    }
}

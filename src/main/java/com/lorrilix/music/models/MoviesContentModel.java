/*
 * Response wrapper for a list of MoviesModel entries. Jackson fills count and result, and keys
 * with no matching property are stored by the any-setter in additionalProperties. The any-getter
 * writes those entries back out as top-level keys. addDataToList appends further MoviesModel
 * entries to the same list.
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
public class MoviesContentModel {
    public int count;
    private int error_code;
    private String last_updated_time;
    private String error_message;
    /**
     * Public, as count is, while the other fields are private. An explicit JSON null replaces the
     * empty default.
     */
    public List<MoviesModel> result = new ArrayList<>();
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
     * Hands out the same list object that addDataToList appends to, so both share one list.
     */
    public List<MoviesModel> getResult() {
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
     * Appends the entries in order and keeps duplicates; it throws NullPointerException if result
     * or list is null.
     */
    public void addDataToList(List<MoviesModel> list) {
        result.addAll(list);
    }
}

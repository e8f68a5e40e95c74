/*
 * Paged category response. Jackson fills the fields and callers read them through getters.
 * addDataToList merges later pages into the same result list, and keys with no matching property
 * land in a side map.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesModel implements Serializable {
    public int count;
    /**
     * Starts empty so getResult and addDataToList work even when the response has no result key.
     */
    private List<CategoriesContentModel> result = new ArrayList<>();
    private int error_code;
    private String last_updated_time;
    private String error_message;
    /**
     * Marked ignored so the map is not itself a property; the any-getter below writes its entries
     * out at top level.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public List<CategoriesContentModel> getResult() {
        return result;
    }

    public int getError_code() {
        return error_code;
    }

    public String getLast_updated_time() {
        return last_updated_time;
    }

    public String getError_message() {
        return error_message;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Jackson calls this for each JSON key with no matching property; a repeated key overwrites
     * the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    /**
     * Appends after the existing entries without removing duplicates; passing null throws
     * NullPointerException.
     */
    public void addDataToList(List<CategoriesContentModel> categoriesModelList) {
        result.addAll(categoriesModelList);
    }
}

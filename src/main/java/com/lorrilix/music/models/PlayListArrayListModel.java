/*
 * Wraps an int error_code and a PlayListModel list that Jackson reaches through the getter and
 * setter pair.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListArrayListModel {

    public int error_code;
    /**
     * Starts empty; setResult replaces it with the caller's own list object and does not copy it.
     */
    private List<PlayListModel> result = new ArrayList<>();

    public List<PlayListModel> getResult() {
        return result;
    }

    public void setResult(List<PlayListModel> result) {
        this.result = result;
    }
}

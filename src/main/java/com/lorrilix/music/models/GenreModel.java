/*
 * Jackson model of one genre in a filter list: its id, display name and a selected flag; unknown
 * JSON fields are ignored and the class is Serializable.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GenreModel implements Serializable {
    public String genre_id;
    public String category_name;
    /** Jackson property "selected" through isSelected()/setSelected(); defaults to false. */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

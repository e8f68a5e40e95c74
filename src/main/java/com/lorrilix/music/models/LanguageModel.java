/*
 * Serializable language entry whose public string fields Jackson fills by name, plus a boolean
 * that is read through isSelected() and written through setSelected().
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageModel implements Serializable {
    public String language_name;
    public String language_code;
    public String language_id;
    public String isBlock;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}

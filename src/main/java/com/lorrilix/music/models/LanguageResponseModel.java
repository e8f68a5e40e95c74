/*
 * Wraps a language list with an int error_code, message and update time; result stays an empty
 * list when the JSON has no result key.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageResponseModel {

    public String error_message;
    public String last_updated_time;
    public int error_code;
    public List<LanguageModel> result = new ArrayList<>();

}

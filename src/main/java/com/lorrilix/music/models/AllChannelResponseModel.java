/*
 * Jackson response holding a list of show lists plus error and update fields; unknown JSON keys
 * are ignored and result starts empty.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllChannelResponseModel {
    public List<List<ShowModel>> result = new ArrayList<>();
    public int error_code;
    public String error_message;
    public String last_updated_time;
}

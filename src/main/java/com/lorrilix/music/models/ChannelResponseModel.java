/*
 * Serializable list of ChannelModel entries with error code, message and update time; result
 * starts empty and unknown JSON keys are ignored.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelResponseModel implements Serializable {
    public List<ChannelModel> result = new ArrayList<>();
    public int error_code;
    public String last_updated_time;
    public String error_message;
}

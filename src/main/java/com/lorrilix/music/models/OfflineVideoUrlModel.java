/*
 * Wraps a single DownloadedVideolModel rather than a list, so result is null when the JSON omits
 * it.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineVideoUrlModel {


    public String error_message;
    public String last_updated_time;
    public int error_code;
    public DownloadedVideolModel result;

}

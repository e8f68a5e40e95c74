/*
 * JSON entry giving one download URL and its file size as a string.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadedVideolModel {
    public String download_url;
    public String file_size;
}

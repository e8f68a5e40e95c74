/*
 * Serializable pair of SD and HD download links with their sizes, all kept as strings.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadUrls implements Serializable {
    public String sd_size;
    public String hd_size;
    public String hd_url;
    public String sd_url;
}

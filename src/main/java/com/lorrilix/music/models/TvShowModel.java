/*
 * Serializable TV show summary with name, image, keyword list, episode and season totals and
 * rights fields, all bound from JSON by name and kept mostly as strings.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TvShowModel implements Serializable {

    public List<String> tvshow_keywords_name;
    public String tvshow_image;
    public String content_id;
    public String tvshow_content_id;
    public String code;
    public String channel_public_image_id;
    public String synopsis;
    public String _id;
    public String content_type;
    public String rating;
    public String image_public_id;
    /**
     * Defaults to "0" when the JSON has no download_rights key.
     */
    public String download_rights = "0";
    public String content_availability;
    public List<BitFrameModel> bit_frame;
    public String tvshow_name;
    public String total_episode;
    public String total_season;
    public String channel_logo;
}

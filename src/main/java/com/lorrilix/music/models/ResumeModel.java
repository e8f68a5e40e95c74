/*
 * Serializable resume entry that keeps timing both as hours, min and sec and as progtime,
 * total_minutes and duration, all as strings.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResumeModel implements Serializable {

    public String name;
    public String code;
    public String min;
    public String hours;
    public String sec;
    public String progtime;
    public String total_minutes;
    public String duration;
    public String _id;
    public String asset_type;
    public String channel_image;
    public String image;
    public String synopsis;
    public String image_public_id;
}

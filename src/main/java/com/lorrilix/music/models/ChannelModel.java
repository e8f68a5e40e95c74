/*
 * Serializable channel record bound from JSON. Two derived values turn the name into a one-letter
 * section key and the pack list into a comma-joined string.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelModel implements Serializable {

    public IdChannelModel _id;
    public String code;
    public String channel_name;
    public String epg_id;
    public String channel_code;
    public List<String> pack;
    public String image_public_id;
    public String channel_image;
    public String livetv_content_availability;
    public String livetv_type;

    /**
     * Trims the name, then uppercases its first character, e.g. " news" gives "N"; a null name or
     * one that is blank after trimming throws.
     */
    public String getChannelSection() {
        return channel_name.trim().substring(0, 1).toUpperCase();
    }
    /**
     * Joins packs with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c"; a null or empty
     * list gives "", and a null element becomes "null".
     */
    public String getPacks() {
        if (pack != null) {
            String pack_ = "";
            for (int i = 0; i < pack.size(); i++) {
                if (pack.size() - 1 > i) {
                    pack_ = pack_.concat(pack.get(i) + ",");
                } else {
                    pack_ = pack_.concat(String.valueOf(pack.get(i)));
                }
            }
            return pack_;
        } else {
            return "";
        }
    }
}

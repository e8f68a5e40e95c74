/*
 * Programme or channel entry bound from JSON by field name. It holds two id and channel field
 * families side by side, such as epgid and epg_id or channel_logo and channel_logo_id. Time values
 * are derived on demand: progtime is the start, duration is the length, and AppUtils turns them
 * into start and end text, progress and elapsed time. getShowTime joins the start and end results,
 * and getPacks flattens the pack list.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowModel {
    public String url;
    public String code;
    public String progdate;
    public String hours;
    public String min;
    public String sec;
    public String progtime;
    public String name;
    public String logo;
    public String image;
    public String title;
    public String _id;
    public String rating;
    public String channel_id;
    public String channel;
    public String duration;
    public String synopsis;
    public String epgid;
    public String epg_id;
    public String content_id;
    public String type;
    public String content_type;
    public String nextTitle;
    public String channel_logo;
    public String channel_logo_id;
    public String channel_image;
    public String channel_name;
    public String image_public_id;
    public String epg_image_public_id;
    public String channel_image_public_id;
    public String channel_code;
    public List<String> pack;
    public List<BitFrameModel> bit_frame;
    public String id;
    public String end_timestamp;
    public String isReminded;
    public String livetv_code;
    public String livetv_type;
    /**
     * Defaults to "free" only when the JSON has no content_availability key; an explicit null
     * overrides it.
     */
    public String content_availability = "free";

    /**
     * Calls the same AppUtils.addTimeInterval as getEndTime but adds "0", so the start comes out
     * in the same form as the end.
     */
    public String getStartTime() {
        return AppUtils.addTimeInterval(this.progtime, "0");
    }

    /**
     * Adds the duration string to progtime, so the result depends on progtime and duration being
     * in the forms AppUtils expects.
     */
    public String getEndTime() {
        return AppUtils.addTimeInterval(this.progtime, this.duration);
    }

    /**
     * Passes progtime and duration to AppUtils, which derives the progress int from them.
     */
    public int getShowProgress() {
        return AppUtils.getShowProgress(this.progtime, this.duration);
    }

    public String getShowPassedDuration() {
        return AppUtils.getShowPassedDuration(this.progtime);
    }

    /**
     * Formats duration alone, while getDuration below uses hours and min, so the two can differ if
     * the fields disagree.
     */
    public String getShowDuration() {
        return AppUtils.getShowDuration(this.duration);
    }

    public String getDuration() {
        return AppUtils.getDuration(this.hours, this.min);
    }

    /**
     * Calls addTimeInterval twice and puts a hyphen between the results, as in start + "-" + end.
     */
    public String getShowTime() {
        return getStartTime() + "-" + getEndTime();
    }

    /**
     * Builds "a,b" from ["a","b"], with commas only between entries; a null pack, which is the
     * default, or an empty pack gives "".
     */
    public String getPacks() {
        String packString = "";
        if (pack != null) {
            for (int i = 0; i < pack.size(); i++) {
                if (pack.size() - 1 > i)
                    packString = packString + pack.get(i) + ",";
                else
                    packString = packString + pack.get(i);
            }

        } else
            packString = "";
        return packString;
    }

}

/*
 * Home content item bound from JSON with unknown keys ignored; besides its raw fields it derives
 * two duration texts and a comma-joined pack string.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeModel {
    public String title;
    public String url;
    public String content_id;

    public String hours;
    public String min;
    public String sec;
    /**
     * A separate source from hours and min, read only by getShowDuration.
     */
    public String duration;
    public String viewsCount;
    public String name;
    public String code;
    public String type;
    public String _id;
    public String image;
    public String image_public_id;
    public String synopsis;
    public String logo;
    public String channel_logo_id;
    public String is_adult;
    public String rating;
    public String trailor;
    public String isQuicky;
    /**
     * Has no default, so it stays null when bit_frame is absent.
     */
    public List<BitFrameModel> bit_frame;
    public List<String> pack;
    public String content_type;
    public String content_availability;
    public String international_rights;
    public String download_rights;

    /**
     * Uses hours and min only, so sec never changes the result.
     */
    public String getDuration() {
        return AppUtils.getDuration(hours, min);
    }

    public String getShowDuration() {
        return AppUtils.getShowDuration(duration);
    }

    /**
     * Joins the same way as ChannelModel.getPacks: [a, b] gives "a,b", a null or empty list gives
     * "", and a null element becomes "null".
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

/*
 * Episode entry bound from JSON by field name. getDuration formats hours and min through AppUtils,
 * and getPacks joins the pack list with commas.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TvShowEpisodeModel {

    public String name;
    public String no;
    public String synopsis;
    public String code;
    public String min;
    public String sec;
    public String image;
    public String url;
    public String content_availability;
    public String content_id;
    public String hours;
    public String rating;
    public String _id;
    public String content_type;
    public String international_rights;
    /**
     * Defaults to "0" when the JSON omits download_rights.
     */
    public String download_rights = "0";
    public String is_adult;
    public String broadcast_time;
    public List<String> pack;
    public List<BitFrameModel> bit_frame;
    public String image_public_id;

    /**
     * Uses hours and min only; sec is ignored.
     */
    public String getDuration(){
        return AppUtils.getDuration(this.hours , this.min);
    }
    /**
     * Joins the entries without a trailing comma, so ["p1","p2","p3"] gives "p1,p2,p3"; a null
     * pack, which is the default, or an empty pack gives "".
     */
    public String getPacks(){
        String packString="";
        if(pack!=null){
            for(int i=0 ; i<pack.size() ; i++){
                if(pack.size()-1 > i)
                    packString = packString + pack.get(i) + ",";
                else
                    packString = packString + pack.get(i);
            }

        }else
            packString = "";
        return packString;
    }
}

/*
 * Movie entry bound from JSON by field name, with every value kept as a string except the pack
 * list. getDuration picks between two AppUtils formatters based on type. getPacks turns the pack
 * list into one comma-separated string.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MoviesModel {

    public String rating;
    public String synopsis;
    public String name;
    public String title;
    public String code;
    public String no;
    public String min;
    public String hours;
    public String sec;
    public String image;
    public String url;
    public String type;
    public String trailor;
    public String noOfView;
    public String channel_name;
    public String channel_logo;
    public String content_id;
    public String is_adult;
    public String content_availability;
    public String duration;
    public String _id;
    public String content_type;
    /**
     * Starts empty, but an explicit JSON null sets it to null, a case getPacks checks for.
     */
    public List<String> pack = new ArrayList<>();
    public String download_rights;
    public String international_rights;
    public String image_public_id;

    /**
     * Requires type to be non-null, because equalsIgnoreCase is called on it. Any case of
     * "livetv", such as "LiveTV", formats the raw duration string; every other type formats hours
     * and min, and sec is not used.
     */
    public String getDuration() {
        if (this.type.equalsIgnoreCase("livetv"))
            return AppUtils.getShowDuration(this.duration);
        else
            return AppUtils.getDuration(this.hours, this.min);
    }
    /**
     * Joins the entries with commas and no trailing comma: ["a","b","c"] gives "a,b,c", ["a"]
     * gives "a", and a null or empty list gives "". A null entry appears as the text "null".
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

/*
 * Short-form content entry bound from JSON by field name. getDuration formats hours and min
 * through AppUtils, and getPacks flattens the pack list into one comma-separated string.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickyModel {

    public String code;
    public String min;
    public String sec;
    public String image;
    public String url;
    public String name;
    public String type;
    public String noOfView;
    public String content_id;
    public String is_adult;
    public String content_availability;
    public String hours;
    public String synopsis;
    public String _id;
    public String content_type;
    /**
     * Has no default, so it is null whenever the JSON lacks pack; getPacks then returns "".
     */
    public List<String> pack;
    public String download_rights;
    public String international_rights;
    public String image_public_id;
    public List<BitFrameModel> bit_frame;
    public String trailor;

    /**
     * Passes only hours and min to AppUtils; sec does not take part.
     */
    public String getDuration(){
        return AppUtils.getDuration(this.hours , this.min);
    }
    /**
     * Puts a comma between entries but not after the last one: ["x","y"] gives "x,y", and null or
     * empty gives "".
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

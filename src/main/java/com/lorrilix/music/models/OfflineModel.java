/*
 * Serializable record for an offline item: title, size, progress and status fields are all kept as
 * strings. getDuration formats the item's length from hour and min through AppUtils.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfflineModel implements Serializable {
    public String title;
    public String type;
    public String sizeFloat;
    public String size;
    public String min;
    public String sec;
    public String status;
    public String code;
    public String image;
    public String url;
    public String download_status;
    public String download_size;
    public String percent;
    public String hour;
    /**
     * Boxed Boolean that starts false, so it stays non-null unless JSON or a caller sets it to
     * null.
     */
    public Boolean isSelected = false;


    /**
     * Reads hour, singular here unlike hours in the other models, together with min; sec is not
     * passed.
     */
    public String getDuration(){
        return AppUtils.getDuration(hour , min);
    }
}

/*
 * Serializable asset record bound from JSON with unknown keys ignored. Fields stay raw strings,
 * download links are nested in DownloadUrls, and the only computed value is the duration text.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.utils.AppUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetModel implements Serializable {
    public String title;
    public String synopsis;
    public String url;
    public String content_id;
    public String release_date;
    public String code;

    public String name;
    public String type;
    public String _id;
    public String image;
    public String image_public_id;
    public String hours;
    public String min;
    public String sec;
    public String advertisement_url;
    /**
     * Defaults to "0" so the ad status is non-null when the JSON omits it.
     */
    public String ad_status = "0";
    public String noOfView;
    public String trailor;
    public String catchup;
    public String charge_code;
    public String languages;
    public String nextTitle;
    public String contentType;
    public DownloadUrls download_url;
    public String download_rights;
    public String banner_url;
    public String bnr_status;

    /**
     * Passes only hours and min to AppUtils, so sec never affects the returned text.
     */
    public String getDuration(){
        return AppUtils.getDuration(hours,min);
    }
}

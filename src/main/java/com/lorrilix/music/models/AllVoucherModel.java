/*
 * Serializable voucher record bound from JSON with unknown keys ignored; every field is a raw
 * string except the nested id and the selection flag.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllVoucherModel implements Serializable {
    /**
     * Starts false, not null, so a voucher reads as unselected until code or JSON sets it.
     */
    public Boolean isSelect = false;
    public String brand_name;
    public String image_public_id;
    public IdVoucherModel _id;
    public String voucher_code;
    public String voucher_image;
    public String deal_summary;
    public String voucher_name;
    public String validity_date;
    public String terms_condition;
}

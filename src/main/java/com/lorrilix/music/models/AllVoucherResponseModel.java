/*
 * Voucher list response: result starts empty so it is non-null when the key is absent, and the
 * used and allowed voucher counts fall back to 0.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllVoucherResponseModel implements Serializable {
    public List<AllVoucherModel> result=new ArrayList<>();
    public String error_message;
    public int error_code;
    public int used_vouchers;
    public int allowed_vouchers;
    public String last_updated_time;


    public String other_msg;
    public String error_string;
    public String error_other_msg;
}

/*
 * Pack listing response that carries the PackModel list, group packs and SKU entries. Each list
 * starts empty, and the string flag defaults to "0" when the key is absent.
 */
package com.lorrilix.music.models;

import com.lorrilix.music.payment.model.GoogleSkuidModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackResponseModel {

    public String isJunotelUser = "0";
    public int error_code;
    public String extra_string;
    public String last_updated_time;
    public String error_message;
    public String country_code;
    /**
     * Declared as ArrayList rather than List, so an explicit JSON null still leaves it null.
     */
    public ArrayList<GoogleSkuidModel> SKUID = new ArrayList<>();
    public List<PackModel> result = new ArrayList<>();
    public List<GroupModel> groupPack = new ArrayList<>();

}

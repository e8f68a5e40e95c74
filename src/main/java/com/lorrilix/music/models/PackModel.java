/*
 * Serializable pack entry whose uppercase fields Jackson binds by their exact names. When the JSON
 * omits them, the flag string defaults to "0" and isSelect to false.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackModel implements Serializable {
    public String PM_CHARGECODE;
    public String PM_PRICE;
    public String PM_DESCRIPTION;
    public String PM_VALIDITY;
    public String PCH_PUR_MODE_DESC;
    public String GROUP_DESCRIPTION;
    public String CURRENCY;
    public String PMV_CHANNEL_LIST;
    public String pack_type;
    public String isJunotelUser = "0";
    public Boolean isSelect = false;

    /**
     * Holds the PackType charge options of this pack; it starts empty, and an explicit JSON null
     * replaces it with null.
     */
    public List<PackType> pack_type_charge = new ArrayList<>();
}

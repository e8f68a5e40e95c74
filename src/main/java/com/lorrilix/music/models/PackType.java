/*
 * Charge option inside a pack. PCH_IS_DISCOUNT defaults to "0" and isSelect to false when the JSON
 * leaves them out.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PackType {
    public String packid;
    public String pack_type;
    public String pack_description;
    public String SKUID;
    public String PCH_IS_DISCOUNT = "0";
    public Boolean isSelect = false;

}

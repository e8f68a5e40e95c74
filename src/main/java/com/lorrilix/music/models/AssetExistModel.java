/*
 * One JSON entry of code, status and charge_code; unknown keys are ignored.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AssetExistModel {
    public String code;
    public String status;
    public String charge_code;
}

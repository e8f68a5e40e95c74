/*
 * Serializable subscription record with mobile, operator, pack and expiry details, all kept as
 * strings, including expire_in_days.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscribeModel implements Serializable {


    public String mobile;
    public String operatorId;
    public String purchaseTime;
    public String PM_CLOSEDATE;
    public String packId;
    public String packDescription;
    public String packValidity;
    public String expire_in_days;
    public String expiryDate;
}

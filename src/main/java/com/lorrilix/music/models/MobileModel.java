package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of the operator list of SubscriptionResponseModel and AssetResponseModel; unknown
 * keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileModel {

   public String full_name;
    public String name;
}

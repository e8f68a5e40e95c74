package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of SubscriptionResponseModel.operator; unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileModel {

   public String full_name;
    public String name;
}

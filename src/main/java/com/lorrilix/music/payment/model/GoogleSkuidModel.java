package com.lorrilix.music.payment.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** Maps one pack to its in-app store product id. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleSkuidModel {
    public String pack_code;
    public String SKUID;
}

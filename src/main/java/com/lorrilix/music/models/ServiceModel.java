/*
 * Pairs a url with an OfflineModel; both it and OfflineModel implement Serializable and hold only
 * string and Boolean values.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceModel implements Serializable {
    public String url;
    public OfflineModel model;
}

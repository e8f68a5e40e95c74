/*
 * Serializable holder whose field name binds the JSON key "$id" as a string.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IdChannelModel implements Serializable {

    public String $id;

}

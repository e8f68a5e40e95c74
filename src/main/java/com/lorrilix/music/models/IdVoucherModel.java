/*
 * Jackson binds the single JSON key "$id" to this field by its exact name and drops every other
 * key.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IdVoucherModel implements Serializable{
    public String $id;
}

/*
 * A group description with its list of PackModel records, which starts empty rather than null.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupModel {
    public String GROUP_DESCRIPTION;
    public List<PackModel> record = new ArrayList<>();
}

/*
 * Holds the image_public_id string of one instruction entry; Jackson drops any other key in that
 * entry.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstructionContentModel {
    public String image_public_id;
}

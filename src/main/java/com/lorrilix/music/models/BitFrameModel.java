/*
 * Serializable JSON entry pairing a URL with its livetv_code and bit_frame; getters cover every
 * field except code, which is read directly.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BitFrameModel implements Serializable {
    public String code;
    public String livetv_code;
    public String url;
    public String bit_frame;

    public String getBit_frame() {
        return bit_frame;
    }

    public String getLivetv_code() {
        return livetv_code;
    }

    public String getUrl() {
        return url;
    }
}

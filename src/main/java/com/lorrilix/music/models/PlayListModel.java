/*
 * Jackson model of one playlist, its id and name; unknown JSON fields are ignored.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayListModel {
    public String playlistid;
    public String playlist_name;
}

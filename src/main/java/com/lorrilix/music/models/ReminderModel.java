/*
 * Reminder entry holding logo, title, URL and the programme date and time as strings.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReminderModel {

    public String logo;
    public String title;
    public String original_url;
    public String progdate;
    public String progtime;
}

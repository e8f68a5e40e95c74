/*
 * Reminder response wrapper with an int error_code, message, update time and a ReminderModel list
 * that stays empty when result is absent.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyReminderResponseModel {

    public int error_code;
    public String last_updated_time;
    public String error_message;
    public List<ReminderModel> result  = new ArrayList<>();

}

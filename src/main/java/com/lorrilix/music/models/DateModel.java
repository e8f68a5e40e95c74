package com.lorrilix.music.models;

/** One catch-up day: the spinner label and the same day as "yyyy-MM-dd" for the EPG request. */
public class DateModel {
    private final String date;
    private final String value;

    public DateModel(String date, String value) {
        this.date = date;
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }
}

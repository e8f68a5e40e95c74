package com.lorrilix.music.utils;

/** Catalogue ids sent as the request param "catlogue": content requests, and profile/login requests. */
public class AppConstants {
    public static final String catalogue = "5b2b5f3d";
    public static final String catalogue_login = "5b2b5f4e";
}

package com.lorrilix.music.utils;

/**
 * Paths of the API server, relative to one base URL. The base URL is a setting: the system property
 * "api.base.url", read on every call, with a localhost default.
 */
public class ApiConstants {

    public static String getBaseUrl() {
        String base = System.getProperty("api.base.url", "http://localhost:8080/");
        return base.endsWith("/") ? base : base + "/";
    }

    public enum API_ADDRESS {
        LIVE_TV_TABS("api/menu/tabs"),
        URL("api/content"),
        LIVE_TV_CHANNEL("api/channels"),
        BROWSE_ALL_CHANNEL("api/channels/all"),
        CATEGORY("api/categories"),
        CATLOGUE_FILTER("api/filter/genres"),
        LANGUAGE_FILTER("api/filter/languages"),
        LANGUAGE_BLOCK("api/languages/block"),
        PLAYLIST("api/playlist"),
        REMINDER("api/reminders"),
        UPDATE_PROFILE("api/profile"),
        SUBSCRIBE_PACK("api/packs"),
        PACK_REMOVE("api/packs/remove"),
        PLAY_URL("api/play"),
        EPG("api/epg"),
        VOUCHERS("api/vouchers"),
        SAVE_VOUCHER("api/vouchers/save"),
        INSTRUCTION("api/instructions"),
        FAQ("api/faq"),
        SEND_OTP("api/otp/send"),
        VERIFY_OTP("api/otp/verify");

        public final String path;

        API_ADDRESS(String path) {
            this.path = path;
        }
    }
}

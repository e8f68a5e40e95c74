// Replacement of the app's API server for local runs and tests: the state kept per session
// (the authorization header; "" = guest) and per mobile number.
package apiserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Session {
    final String id;
    String mobile = "";
    String operator = "";
    String otp = "";
    boolean verified;
    final Set<String> blocked = new LinkedHashSet<>();          // language codes
    final Map<String, String> profile = new LinkedHashMap<>();
    Map<String, String> playlists;                              // id -> name, copied from the data on first use
    final Map<String, List<String>> playlistItems = new LinkedHashMap<>();
    final Set<String> deletedPlaylists = new LinkedHashSet<>();
    final Set<String> reminders = new LinkedHashSet<>();        // programme ids
    final Set<String> savedVouchers = new LinkedHashSet<>();

    Session(String id) {
        this.id = id;
        for (String k : new String[]{"first_name", "email", "fb_id", "g_id", "tw_id", "dob", "user_image"})
            profile.put(k, "");
    }

    /** A mobile number: its operator, when it was first verified, and the packs taken off it. */
    static class Number {
        String operator;
        LocalDateTime since;
        final Set<String> removed = new LinkedHashSet<>();
        final List<String> pendingWebRemoval = new ArrayList<>();
    }
}

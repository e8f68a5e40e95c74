// Replacement of the app's API server for local runs and tests: the catalogue read from the data
// files, today's programme schedules, the filters, and the rows in the JSON shapes of the app's models.
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Catalogue {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd_HHmm");
    final ObjectMapper mapper = new ObjectMapper();
    final JsonNode cat, acc, channels, items, shows;
    String base = "http://localhost:8080/";

    Catalogue(Path dir) throws IOException {
        cat = mapper.readTree(dir.resolve("catalogue.json").toFile());
        acc = mapper.readTree(dir.resolve("accounts.json").toFile());
        channels = mapper.readTree(dir.resolve("channels.json").toFile());
        JsonNode content = mapper.readTree(dir.resolve("content.json").toFile());
        items = content.get("items");
        shows = content.get("tvshows");
    }

    ObjectNode obj() {
        return mapper.createObjectNode();
    }

    ArrayNode arr() {
        return mapper.createArrayNode();
    }

    static String s(JsonNode n, String key) {
        JsonNode v = n == null ? null : n.get(key);
        return v == null || v.isNull() ? "" : v.asText();
    }

    static List<String> list(JsonNode n, String key) {
        List<String> out = new ArrayList<>();
        if (n != null && n.has(key)) n.get(key).forEach(v -> out.add(v.asText()));
        return out;
    }

    static Set<String> tokens(String csv) {
        Set<String> out = new HashSet<>();
        for (String t : csv.split(",")) if (!t.trim().isEmpty()) out.add(t.trim().toLowerCase());
        return out;
    }

    String img(String id, int w, int h) {
        return base + "image/" + w + "x" + h + "/" + id;
    }

    String stream(String code) {
        return base + "stream/" + code + ".mp4";
    }

    ArrayNode bitFrames(String code, String liveCode) {
        ArrayNode a = arr();
        for (String b : new String[]{"240", "480", "720"}) {
            ObjectNode o = a.addObject();
            o.put("code", code);
            o.put("livetv_code", liveCode);
            o.put("url", base + "stream/" + code + "_" + b + ".mp4");
            o.put("bit_frame", b);
        }
        return a;
    }

    static String availability(JsonNode n) {
        return n.get("pack").size() == 0 ? "free" : "paid";
    }

    JsonNode find(JsonNode array, String key, String value) {
        for (JsonNode n : array) if (s(n, key).equalsIgnoreCase(value)) return n;
        return null;
    }

    JsonNode channel(String code) {
        return find(channels, "code", code);
    }

    String languageNames(JsonNode n) {
        List<String> names = new ArrayList<>();
        for (String id : list(n, "languages")) names.add(s(find(cat.get("languages"), "language_id", id), "language_name"));
        return String.join(",", names);
    }

    // ---------- programme schedules: each channel's slots repeat from 00:00 through the day ----------

    static class Prog {
        JsonNode ch, slot;
        LocalDateTime start;
        int dur;
        String id;

        LocalDateTime end() {
            return start.plusMinutes(dur);
        }

        String image() {
            String own = s(slot, "image_public_id");
            return own.isEmpty() ? "pg_" + s(ch, "code").toLowerCase() + "_" + s(slot, "title").toLowerCase().replaceAll("[^a-z0-9]+", "_") : own;
        }
    }

    List<Prog> schedule(JsonNode ch, LocalDate day) {
        List<Prog> out = new ArrayList<>();
        JsonNode slots = ch.get("programmes");
        LocalDateTime t = day.atStartOfDay(), end = day.plusDays(1).atStartOfDay();
        for (int i = 0; t.isBefore(end); i++) {
            Prog p = new Prog();
            p.ch = ch;
            p.slot = slots.get(i % slots.size());
            p.start = t;
            p.dur = (int) Math.min(p.slot.get("duration").asInt(), java.time.Duration.between(t, end).toMinutes());
            p.id = "ep_" + s(ch, "code") + "_" + t.format(STAMP);
            out.add(p);
            t = p.end();
        }
        return out;
    }

    Prog onAir(JsonNode ch, LocalDateTime now) {
        for (Prog p : schedule(ch, now.toLocalDate()))
            if (!now.isBefore(p.start) && now.isBefore(p.end())) return p;
        return null;
    }

    Prog next(Prog p) {
        List<Prog> day = schedule(p.ch, p.end().toLocalDate());
        for (Prog q : day) if (!q.start.isBefore(p.end())) return q;
        return null;
    }

    /** Finds a programme by its id "ep_CODE_yyyyMMdd_HHmm". */
    Prog prog(String id) {
        String[] parts = id.split("_");
        if (parts.length < 4 || !parts[0].equals("ep")) return null;
        JsonNode ch = channel(String.join("_", Arrays.copyOfRange(parts, 1, parts.length - 2)));
        if (ch == null) return null;
        try {
            LocalDate day = LocalDate.parse(parts[parts.length - 2], DateTimeFormatter.BASIC_ISO_DATE);
            for (Prog p : schedule(ch, day)) if (p.id.equals(id)) return p;
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    // ---------- filters ----------

    /** The filters the request sent, applied to one channel, item or show. */
    boolean match(JsonNode n, Request r, Set<String> blocked, String text) {
        Set<String> genres = tokens(r.get("genre"));
        if (!genres.isEmpty() && list(n, "genres").stream().noneMatch(genres::contains)) return false;
        Set<String> languages = languageIds(tokens(r.get("language")));
        if (!languages.isEmpty() && list(n, "languages").stream().noneMatch(languages::contains)) return false;
        Set<String> blockedIds = languageIds(blocked);
        List<String> own = list(n, "languages");
        if (!own.isEmpty() && blockedIds.containsAll(own)) return false;
        String search = r.get("search_text").toLowerCase();
        if (!search.isEmpty() && !text.toLowerCase().contains(search)) return false;
        String contentType = r.get("content_type");
        if (!contentType.isEmpty() && !s(n, "content_type").equalsIgnoreCase(contentType)) return false;
        String category = r.get("category_code");
        if (!category.isEmpty()) {
            Set<String> tree = subtree(category);
            if (list(n, "categories").stream().noneMatch(tree::contains)) return false;
        }
        String channelCode = r.get("channel_code");
        if (!channelCode.isEmpty() && !s(n, n.has("channel") ? "channel" : "code").equalsIgnoreCase(channelCode)) return false;
        String tab = (r.get("header_tab_filter").isEmpty() ? r.get("menu_id") : r.get("header_tab_filter")).toLowerCase();
        if (!tab.isEmpty() && !tab.equals("all")) {
            boolean inTab = list(n, "tabs").stream().anyMatch(t -> t.equalsIgnoreCase(tab));
            if (!inTab && !(tab.equals("catchup") && n.path("catchup").asBoolean())) return false;
        }
        return true;
    }

    /** Language ids for tokens that are ids or codes. */
    Set<String> languageIds(Set<String> tokens) {
        Set<String> ids = new HashSet<>();
        for (JsonNode l : cat.get("languages"))
            if (tokens.contains(s(l, "language_id").toLowerCase()) || tokens.contains(s(l, "language_code").toLowerCase()))
                ids.add(s(l, "language_id"));
        if (ids.isEmpty() && !tokens.isEmpty()) ids.add("-");      // asked for languages that do not exist
        return ids;
    }

    Set<String> subtree(String code) {
        Set<String> out = new HashSet<>();
        out.add(code);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonNode c : cat.get("categories"))
                if (out.contains(s(c, "parent")) && out.add(s(c, "category_code"))) grew = true;
        }
        return out;
    }

    /** Channels, items or shows of one listing type ("livetv", "movie", "vod", "mobisode", "spotlight", "tvshows"). */
    List<JsonNode> pool(String type) {
        List<JsonNode> out = new ArrayList<>();
        String t = type.toLowerCase();
        if (t.equals("livetv") || t.equals("epg") || t.isEmpty()) channels.forEach(out::add);
        if (t.startsWith("tvshow") || t.equals("episode") || t.isEmpty()) shows.forEach(out::add);
        for (JsonNode it : items)
            if (t.isEmpty() || s(it, "kind").equals(t) || (t.equals("movies") && s(it, "kind").equals("movie"))) out.add(it);
        return out;
    }

    // ---------- rows in the app's model shapes ----------

    /** ShowModel of a channel with one of its programmes. */
    ObjectNode channelRow(JsonNode ch, Prog p, Session session) {
        ObjectNode o = obj();
        String code = s(ch, "code"), logo = s(ch, "image_public_id");
        Prog nx = next(p);
        o.put("url", stream(code));
        o.put("code", code);
        o.put("progdate", p.start.format(DAY));
        o.put("hours", String.valueOf(p.dur / 60));
        o.put("min", String.valueOf(p.dur % 60));
        o.put("sec", "0");
        o.put("progtime", p.start.format(TIME));
        o.put("name", s(ch, "channel_name"));
        o.put("logo", img(logo, 100, 100));
        o.put("image", img(p.image(), 320, 180));
        o.put("title", s(p.slot, "title"));
        o.put("_id", s(ch, "epg_id"));
        o.put("rating", s(ch, "rating"));
        o.put("channel_id", code);
        o.put("channel", s(ch, "channel_name"));
        o.put("duration", String.valueOf(p.dur));
        o.put("synopsis", s(p.slot, "synopsis"));
        o.put("epgid", p.id);
        o.put("epg_id", p.id);
        o.put("content_id", s(ch, "epg_id"));
        o.put("type", "livetv");
        o.put("content_type", s(ch, "content_type"));
        o.put("nextTitle", nx == null ? "" : s(nx.slot, "title"));
        o.put("channel_logo", img(logo, 100, 100));
        o.put("channel_logo_id", logo);
        o.put("channel_image", img(logo, 320, 180));
        o.put("channel_name", s(ch, "channel_name"));
        o.put("image_public_id", logo);
        o.put("epg_image_public_id", p.image());
        o.put("channel_image_public_id", logo);
        o.put("channel_code", code);
        o.set("pack", ch.get("pack").deepCopy());
        o.set("bit_frame", bitFrames(code, code));
        o.put("id", p.id);
        o.put("end_timestamp", p.end().format(HM));
        o.put("isReminded", session.reminders.contains(p.id) ? "y" : "n");
        o.put("livetv_code", code);
        o.put("livetv_type", "live");
        o.put("content_availability", availability(ch));
        return o;
    }

    /** ChannelModel. */
    ObjectNode channelModel(JsonNode ch) {
        ObjectNode o = obj();
        o.putObject("_id").put("$id", s(ch, "_id"));
        o.put("code", s(ch, "code"));
        o.put("channel_name", s(ch, "channel_name"));
        o.put("epg_id", s(ch, "epg_id"));
        o.put("channel_code", s(ch, "code"));
        o.set("pack", ch.get("pack").deepCopy());
        o.put("image_public_id", s(ch, "image_public_id"));
        o.put("channel_image", img(s(ch, "image_public_id"), 320, 180));
        o.put("livetv_content_availability", availability(ch));
        o.put("livetv_type", "live");
        return o;
    }

    /** EPGResultModel. */
    ObjectNode epgRow(Prog p, Session session, LocalDateTime now) {
        ObjectNode o = obj();
        JsonNode ch = p.ch;
        boolean onAir = !now.isBefore(p.start) && now.isBefore(p.end()), past = !p.end().isAfter(now);
        long start = p.start.atZone(ZoneId.systemDefault()).toEpochSecond();
        o.put("is_reminder_show", p.start.isAfter(now) ? "y" : "n");
        o.put("is_reminder", session.reminders.contains(p.id) ? "y" : "n");
        o.put("start_timestamp_basic", String.valueOf(start));
        o.put("end_timestamp_basic", String.valueOf(start + p.dur * 60L));
        o.put("epid", p.id);
        o.put("charge_code", s(ch, "code"));
        o.put("type", "epg");
        o.put("asset_id", p.id);
        // "0" is free; otherwise the packs that give the channel, as the app hands them on to the play request
        List<String> packs = new ArrayList<>();
        ch.get("pack").forEach(pk -> packs.add(pk.asText()));
        o.put("is_pack_assigned", packs.isEmpty() ? "0" : String.join(",", packs));
        o.put("language", languageNames(ch));
        o.put("title", s(p.slot, "title"));
        o.put("channel_logo", img(s(ch, "image_public_id"), 100, 100));
        o.put("progtime", p.start.format(TIME));
        o.put("duration", p.dur);
        o.put("synopsis", s(p.slot, "synopsis"));
        int no = 1;
        for (JsonNode c : channels) {
            if (c == ch) break;
            no++;
        }
        o.put("channel_no", String.valueOf(no));
        o.put("progdate", p.start.format(DAY));
        o.put("image_public_id", p.image());
        o.put("logo", img(s(ch, "image_public_id"), 100, 100));
        o.put("id", p.id);
        o.put("channel", s(ch, "channel_name"));
        o.put("status", "1");
        o.put("channelid", s(ch, "code"));
        o.put("epgid", p.id);
        o.put("original_url", img(p.image(), 320, 180));
        o.put("start_timestamp", p.start.format(HM));
        o.put("end_timestamp", p.end().format(HM));
        o.put("updated_timestamp", (int) start);
        o.put("available", onAir || past && ch.path("catchup").asBoolean() ? "y" : "n");
        o.put("playnow", onAir ? "y" : "n");
        return o;
    }

    /** MoviesModel (kinds movie and spotlight) or QuickyModel (kinds vod and mobisode). */
    ObjectNode itemRow(JsonNode it) {
        ObjectNode o = obj();
        String kind = s(it, "kind"), code = s(it, "code");
        int dur = it.get("duration").asInt();
        boolean movie = kind.equals("movie") || kind.equals("spotlight");
        o.put("code", code);
        o.put("name", s(it, "title"));
        if (movie) {
            o.put("title", s(it, "title"));
            o.put("rating", s(it, "rating"));
            o.put("no", "1");
            JsonNode ch = channel(s(it, "channel"));
            o.put("channel_name", s(ch, "channel_name"));
            o.put("channel_logo", ch == null ? "" : img(s(ch, "image_public_id"), 100, 100));
            o.put("duration", String.valueOf(dur));
        }
        o.put("hours", String.valueOf(dur / 60));
        o.put("min", String.valueOf(dur % 60));
        o.put("sec", "0");
        o.put("image", img(s(it, "image_public_id"), 320, 180));
        o.put("url", stream(code));
        o.put("type", kind);
        o.put("trailor", "");
        o.put("noOfView", s(it, "views"));
        o.put("content_id", s(it, "_id"));
        o.put("is_adult", "0");
        o.put("content_availability", availability(it));
        o.put("synopsis", s(it, "synopsis"));
        o.put("_id", s(it, "_id"));
        o.put("content_type", s(it, "content_type"));
        o.set("pack", it.get("pack").deepCopy());
        o.put("download_rights", "1");
        o.put("international_rights", "1");
        o.put("image_public_id", s(it, "image_public_id"));
        if (!movie) o.set("bit_frame", bitFrames(code, ""));
        return o;
    }

    /** TvShowModel. */
    ObjectNode showRow(JsonNode sh) {
        ObjectNode o = obj();
        JsonNode ch = channel(s(sh, "channel"));
        int episodes = 0;
        for (JsonNode season : sh.get("seasons")) episodes += season.get("episodes").size();
        o.set("tvshow_keywords_name", sh.get("keywords").deepCopy());
        o.put("tvshow_image", img(s(sh, "image_public_id"), 320, 180));
        o.put("content_id", s(sh, "_id"));
        o.put("tvshow_content_id", s(sh, "_id"));
        o.put("code", s(sh, "code"));
        o.put("channel_public_image_id", s(ch, "image_public_id"));
        o.put("synopsis", s(sh, "synopsis"));
        o.put("_id", s(sh, "_id"));
        o.put("content_type", s(sh, "content_type"));
        o.put("rating", s(sh, "rating"));
        o.put("image_public_id", s(sh, "image_public_id"));
        o.put("download_rights", "1");
        o.put("content_availability", availability(sh));
        o.set("bit_frame", bitFrames(s(sh, "code"), ""));
        o.put("tvshow_name", s(sh, "tvshow_name"));
        o.put("total_episode", String.valueOf(episodes));
        o.put("total_season", String.valueOf(sh.get("seasons").size()));
        o.put("channel_logo", ch == null ? "" : img(s(ch, "image_public_id"), 100, 100));
        return o;
    }

    static class Episode {
        JsonNode show, data;
        int season, no;
        LocalDate date;
        String id, code;
    }

    List<Episode> episodes(JsonNode sh) {
        List<Episode> out = new ArrayList<>();
        for (JsonNode season : sh.get("seasons")) {
            int no = 1;
            for (JsonNode e : season.get("episodes")) {
                Episode ep = new Episode();
                ep.show = sh;
                ep.data = e;
                ep.season = season.get("season_no").asInt();
                ep.no = no++;
                ep.date = LocalDate.now().minusDays(e.path("days_ago").asInt());
                ep.id = s(sh, "_id") + "_s" + ep.season + "e" + ep.no;
                ep.code = s(sh, "code") + "S" + ep.season + "E" + ep.no;
                out.add(ep);
            }
        }
        return out;
    }

    /** TvShowEpisodeModel. */
    ObjectNode episodeRow(Episode ep) {
        ObjectNode o = obj();
        int dur = ep.data.get("duration").asInt();
        String image = s(ep.show, "image_public_id") + "_s" + ep.season + "e" + ep.no;
        o.put("name", s(ep.data, "name"));
        o.put("no", String.valueOf(ep.no));
        o.put("synopsis", s(ep.data, "synopsis"));
        o.put("code", ep.code);
        o.put("min", String.valueOf(dur % 60));
        o.put("sec", "0");
        o.put("image", img(image, 320, 180));
        o.put("url", stream(ep.code));
        o.put("content_availability", availability(ep.show));
        o.put("content_id", ep.id);
        o.put("hours", String.valueOf(dur / 60));
        o.put("rating", s(ep.show, "rating"));
        o.put("_id", ep.id);
        o.put("content_type", s(ep.show, "content_type"));
        o.put("international_rights", "1");
        o.put("download_rights", "1");
        o.put("is_adult", "0");
        o.put("broadcast_time", ep.date.format(DAY) + " " + s(ep.data, "broadcast_at") + ":00");
        o.set("pack", ep.show.get("pack").deepCopy());
        o.set("bit_frame", bitFrames(ep.code, ""));
        o.put("image_public_id", image);
        return o;
    }

    // ---------- playable assets (PLAY_URL, playlists) ----------

    static class Asset {
        String id, code, title, name, synopsis, kind, contentType = "", image, channelCode = "", views = "0", rating = "",
                nextTitle = "", catchup = "0", languages = "";
        int dur;
        JsonNode pack;
        LocalDate date = LocalDate.now();
    }

    /** A channel (its epg_id), a programme (ep_...), an item or an episode; null when unknown. */
    Asset asset(String id, LocalDateTime now) {
        Asset a = new Asset();
        a.id = id;
        JsonNode ch = find(channels, "epg_id", id);
        Prog p = ch != null ? onAir(ch, now) : prog(id);
        if (p != null) {
            ch = p.ch;
            boolean live = id.equals(s(ch, "epg_id"));
            Prog nx = next(p);
            a.code = live ? s(ch, "code") : p.id;
            a.title = live ? s(ch, "channel_name") : s(p.slot, "title");
            a.name = s(ch, "channel_name");
            a.synopsis = s(p.slot, "synopsis");
            a.kind = live ? "livetv" : "catchup";
            a.contentType = s(ch, "content_type");
            a.image = live ? s(ch, "image_public_id") : p.image();
            a.channelCode = s(ch, "code");
            a.rating = s(ch, "rating");
            a.nextTitle = nx == null ? "" : s(nx.slot, "title");
            a.catchup = ch.path("catchup").asBoolean() ? "1" : "0";
            a.dur = p.dur;
            a.pack = ch.get("pack");
            a.date = p.start.toLocalDate();
            a.languages = languageNames(ch);
            return a;
        }
        JsonNode it = find(items, "_id", id);
        if (it != null) {
            a.code = s(it, "code");
            a.title = a.name = s(it, "title");
            a.synopsis = s(it, "synopsis");
            a.kind = s(it, "kind");
            a.contentType = s(it, "content_type");
            a.image = s(it, "image_public_id");
            a.channelCode = s(it, "channel");
            a.views = s(it, "views");
            a.rating = s(it, "rating");
            a.dur = it.get("duration").asInt();
            a.pack = it.get("pack");
            a.date = LocalDate.parse(s(it, "release_date"), DAY);
            a.languages = languageNames(it);
            return a;
        }
        for (JsonNode sh : shows)
            for (Episode ep : episodes(sh))
                if (ep.id.equals(id)) {
                    a.code = ep.code;
                    a.title = a.name = s(sh, "tvshow_name") + ": " + s(ep.data, "name");
                    a.synopsis = s(ep.data, "synopsis");
                    a.kind = "episode";
                    a.contentType = s(sh, "content_type");
                    a.image = s(sh, "image_public_id") + "_s" + ep.season + "e" + ep.no;
                    a.channelCode = s(sh, "channel");
                    a.rating = s(sh, "rating");
                    a.dur = ep.data.get("duration").asInt();
                    a.pack = sh.get("pack");
                    a.date = ep.date;
                    a.languages = languageNames(sh);
                    return a;
                }
        return null;
    }

    /** AssetModel. */
    ObjectNode assetModel(Asset a, byte[] sd, byte[] hd) {
        ObjectNode o = obj();
        o.put("title", a.title);
        o.put("synopsis", a.synopsis);
        o.put("url", stream(a.code));
        o.put("content_id", a.id);
        o.put("release_date", a.date.format(DAY));
        o.put("code", a.code);
        o.put("name", a.name);
        o.put("type", a.kind);
        o.put("_id", a.id);
        o.put("image", img(a.image, 320, 180));
        o.put("image_public_id", a.image);
        o.put("hours", String.valueOf(a.dur / 60));
        o.put("min", String.valueOf(a.dur % 60));
        o.put("sec", "0");
        o.put("advertisement_url", "");
        o.put("ad_status", "0");
        o.put("noOfView", a.views);
        o.put("trailor", "");
        o.put("catchup", a.catchup);
        o.put("charge_code", a.code);
        o.put("languages", a.languages);
        o.put("nextTitle", a.nextTitle);
        o.put("contentType", a.contentType);
        ObjectNode d = o.putObject("download_url");
        d.put("sd_url", base + "stream/" + a.code + "_sd.mp4");
        d.put("sd_size", String.valueOf(sd.length));
        d.put("hd_url", base + "stream/" + a.code + "_hd.mp4");
        d.put("hd_size", String.valueOf(hd.length));
        o.put("download_rights", a.kind.equals("livetv") ? "0" : "1");
        o.put("banner_url", "");
        o.put("bnr_status", "0");
        return o;
    }

    /** ShowModel of any asset (playlist rows). */
    ObjectNode assetRow(Asset a, Session session, LocalDateTime now) {
        if (a.kind.equals("livetv")) {
            JsonNode ch = channel(a.channelCode);
            return channelRow(ch, onAir(ch, now), session);
        }
        ObjectNode o = obj();
        JsonNode ch = channel(a.channelCode);
        o.put("url", stream(a.code));
        o.put("code", a.code);
        o.put("progdate", a.date.format(DAY));
        o.put("hours", String.valueOf(a.dur / 60));
        o.put("min", String.valueOf(a.dur % 60));
        o.put("sec", "0");
        o.put("name", a.name);
        o.put("image", img(a.image, 320, 180));
        o.put("title", a.title);
        o.put("_id", a.id);
        o.put("rating", a.rating);
        o.put("duration", String.valueOf(a.dur));
        o.put("synopsis", a.synopsis);
        o.put("content_id", a.id);
        o.put("type", a.kind);
        o.put("content_type", a.contentType);
        o.put("channel_name", s(ch, "channel_name"));
        o.put("channel_code", a.channelCode);
        o.put("channel_logo", ch == null ? "" : img(s(ch, "image_public_id"), 100, 100));
        o.put("image_public_id", a.image);
        o.set("pack", a.pack.deepCopy());
        o.set("bit_frame", bitFrames(a.code, ""));
        o.put("content_availability", a.pack.size() == 0 ? "free" : "paid");
        return o;
    }
}

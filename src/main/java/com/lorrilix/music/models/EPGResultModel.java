/*
 * Jackson-bound programme guide entry in which each JSON key is named by @JsonProperty on the
 * field and on both of its accessors, so all three form one property under that snake_case key.
 * Keys with no declared property go to a side map through the any-setter and are written back by
 * the any-getter, so they are kept rather than discarded. Most values are raw strings; only
 * duration and updated_timestamp are numeric, and both are boxed so that a missing key stays null.
 */
package com.lorrilix.music.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class EPGResultModel {

    /**
     * Flag-like values such as this and is_reminder are kept as strings; this class never parses
     * them into booleans.
     */
    @JsonProperty("is_reminder_show")
    private String is_reminder_show;

    @JsonProperty("is_reminder")
    private String is_reminder;

    /**
     * The _basic start and end keys are separate properties from start_timestamp and
     * end_timestamp; nothing here derives one from the other.
     */
    @JsonProperty("start_timestamp_basic")
    private String start_timestamp_basic;

    @JsonProperty("end_timestamp_basic")
    private String end_timestamp_basic;

    /**
     * epid, epgid, id, channelid and channel are independent keys; the class neither links nor
     * validates them.
     */
    @JsonProperty("epid")
    private String epid;

    @JsonProperty("charge_code")
    private String charge_code;

    @JsonProperty("type")
    private String type;

    /**
     * asset_id and is_pack_assigned are stored exactly as sent, with no lookup or conversion.
     */
    @JsonProperty("asset_id")
    private String asset_id;

    @JsonProperty("is_pack_assigned")
    private String is_pack_assigned;

    @JsonProperty("language")
    private String language;

    @JsonProperty("title")
    private String title;

    /**
     * The Java name differs from the JSON key here, so the annotation is what binds channel_logo;
     * renaming the field alone would not change the key.
     */
    @JsonProperty("channel_logo")
    private String channelLogo;

    /**
     * progtime and progdate are stored exactly as sent; the class does no date or time parsing, so
     * any format checks fall to the caller.
     */
    @JsonProperty("progtime")
    private String progtime;

    /**
     * Boxed so an absent or null duration stays null; unboxing it without a check throws
     * NullPointerException.
     */
    @JsonProperty("duration")
    private Integer duration;

    @JsonProperty("synopsis")
    private String synopsis;

    @JsonProperty("channel_no")
    private String channelNo;

    @JsonProperty("progdate")
    private String progdate;

    @JsonProperty("image_public_id")
    private String imagePublicId;

    /**
     * logo is a key of its own, separate from channel_logo, and each is filled independently.
     */
    @JsonProperty("logo")
    private String logo;

    @JsonProperty("id")
    private String id;

    @JsonProperty("channel")
    private String channel;

    @JsonProperty("status")
    private String status;

    @JsonProperty("channelid")
    private String channelid;

    @JsonProperty("epgid")
    private String epgid;

    /**
     * Like channelLogo, the camelCase field binds to a snake_case key only through the annotation.
     */
    @JsonProperty("original_url")
    private String originalUrl;

    /**
     * Start and end times are held as strings; of the timestamps only updated_timestamp is numeric.
     */
    @JsonProperty("start_timestamp")
    private String startTimestamp;

    @JsonProperty("end_timestamp")
    private String endTimestamp;

    /**
     * Boxed like duration, so a missing key leaves null; as an Integer it is limited to the 32-bit
     * int range.
     */
    @JsonProperty("updated_timestamp")
    private Integer updatedTimestamp;

    /**
     * available and playnow are plain strings; this class attaches no meaning to their values.
     */
    @JsonProperty("available")
    private String available;

    @JsonProperty("playnow")
    private String playnow;

    /**
     * Excluded from binding so that its entries appear as top-level keys through the any-getter,
     * not as a nested object.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Every accessor is a plain pass-through with no validation or conversion, so whatever value
     * was bound or set is returned unchanged.
     */
    @JsonProperty("is_reminder_show")
    public String getIs_reminder_show() {
        return is_reminder_show;
    }

    @JsonProperty("is_reminder_show")
    public void setIs_reminder_show(String is_reminder_show) {
        this.is_reminder_show = is_reminder_show;
    }

    @JsonProperty("is_reminder")
    public String getIs_reminder() {
        return is_reminder;
    }

    @JsonProperty("is_reminder")
    public void setIs_reminder(String is_reminder) {
        this.is_reminder = is_reminder;
    }

    @JsonProperty("start_timestamp_basic")
    public String getStart_timestamp_basic() {
        return start_timestamp_basic;
    }

    @JsonProperty("start_timestamp_basic")
    public void setStart_timestamp_basic(String start_timestamp_basic) {
        this.start_timestamp_basic = start_timestamp_basic;
    }

    @JsonProperty("end_timestamp_basic")
    public String getEnd_timestamp_basic() {
        return end_timestamp_basic;
    }

    @JsonProperty("end_timestamp_basic")
    public void setEnd_timestamp_basic(String end_timestamp_basic) {
        this.end_timestamp_basic = end_timestamp_basic;
    }

    @JsonProperty("epid")
    public String getEpid() {
        return epid;
    }

    @JsonProperty("epid")
    public void setEpid(String epid) {
        this.epid = epid;
    }

    @JsonProperty("charge_code")
    public String getCharge_code() {
        return charge_code;
    }

    @JsonProperty("charge_code")
    public void setCharge_code(String charge_code) {
        this.charge_code = charge_code;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("asset_id")
    public String getAsset_id() {
        return asset_id;
    }

    @JsonProperty("asset_id")
    public void setAsset_id(String asset_id) {
        this.asset_id = asset_id;
    }

    @JsonProperty("is_pack_assigned")
    public String getIs_pack_assigned() {
        return is_pack_assigned;
    }

    @JsonProperty("is_pack_assigned")
    public void setIs_pack_assigned(String is_pack_assigned) {
        this.is_pack_assigned = is_pack_assigned;
    }

    @JsonProperty("language")
    public String getLanguage() {
        return language;
    }

    @JsonProperty("language")
    public void setLanguage(String language) {
        this.language = language;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("channel_logo")
    public String getChannelLogo() {
        return channelLogo;
    }

    @JsonProperty("channel_logo")
    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    @JsonProperty("progtime")
    public String getProgtime() {
        return progtime;
    }

    @JsonProperty("progtime")
    public void setProgtime(String progtime) {
        this.progtime = progtime;
    }

    /**
     * Returns null when the JSON had no duration.
     */
    @JsonProperty("duration")
    public Integer getDuration() {
        return duration;
    }

    @JsonProperty("duration")
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    @JsonProperty("synopsis")
    public String getSynopsis() {
        return synopsis;
    }

    @JsonProperty("synopsis")
    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    @JsonProperty("channel_no")
    public String getChannelNo() {
        return channelNo;
    }

    @JsonProperty("channel_no")
    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    @JsonProperty("progdate")
    public String getProgdate() {
        return progdate;
    }

    @JsonProperty("progdate")
    public void setProgdate(String progdate) {
        this.progdate = progdate;
    }

    @JsonProperty("image_public_id")
    public String getImagePublicId() {
        return imagePublicId;
    }

    @JsonProperty("image_public_id")
    public void setImagePublicId(String imagePublicId) {
        this.imagePublicId = imagePublicId;
    }

    @JsonProperty("logo")
    public String getLogo() {
        return logo;
    }

    @JsonProperty("logo")
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("channel")
    public String getChannel() {
        return channel;
    }

    @JsonProperty("channel")
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("channelid")
    public String getChannelid() {
        return channelid;
    }

    @JsonProperty("channelid")
    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    @JsonProperty("epgid")
    public String getEpgid() {
        return epgid;
    }

    @JsonProperty("epgid")
    public void setEpgid(String epgid) {
        this.epgid = epgid;
    }

    @JsonProperty("original_url")
    public String getOriginalUrl() {
        return originalUrl;
    }

    @JsonProperty("original_url")
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    @JsonProperty("start_timestamp")
    public String getStartTimestamp() {
        return startTimestamp;
    }

    @JsonProperty("start_timestamp")
    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    @JsonProperty("end_timestamp")
    public String getEndTimestamp() {
        return endTimestamp;
    }

    @JsonProperty("end_timestamp")
    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    /**
     * Returns null when updated_timestamp was absent.
     */
    @JsonProperty("updated_timestamp")
    public Integer getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    @JsonProperty("updated_timestamp")
    public void setUpdatedTimestamp(Integer updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
    }

    @JsonProperty("available")
    public String getAvailable() {
        return available;
    }

    @JsonProperty("available")
    public void setAvailable(String available) {
        this.available = available;
    }

    @JsonProperty("playnow")
    public String getPlaynow() {
        return playnow;
    }

    @JsonProperty("playnow")
    public void setPlaynow(String playnow) {
        this.playnow = playnow;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter what this object later
     * serializes.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Jackson calls this for each key with no declared property; a repeated key replaces the
     * earlier value in the map.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}

/*
 * Gson fills these fields from the config JSON, and a missing key keeps the Java default: null for
 * the strings, false for submit, 0 for timeSession. Only lang can be changed after parsing.
 */
package com.belrito.zsdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The game config from the config reply.
 */
public class Game {

    @SerializedName("logo")
    @Expose
    private String logo;

    @SerializedName("background")
    @Expose
    private String background;

    @SerializedName("policy")
    @Expose
    private String policy;

    @SerializedName("lang")
    @Expose
    private String lang;

    /**
     * A primitive, so an absent key reads as false, never null.
     */
    @SerializedName("submit")
    @Expose
    private boolean submit;

    /**
     * Session length in minutes; 0 when absent.
     */
    @SerializedName("time_session")
    @Expose
    private int timeSession;

    /**
     * Comma-separated A,B,C level thresholds, e.g. "5,10,20".
     */
    @SerializedName("level")
    @Expose
    private String level;

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public String getPolicy() {
        return policy;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Res reads lang through getGameConfig to pick the string locale, so a value set here changes
     * later lookups.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isSubmit() {
        return submit;
    }

    public int getTimeSession() {
        return timeSession;
    }

    public String getLevel() {
        return level;
    }
}

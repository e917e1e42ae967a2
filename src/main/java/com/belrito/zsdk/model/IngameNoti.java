package com.belrito.zsdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One in-game notice: text (may hold simple html), type (1 = open link in browser, 2 = in an
 * in-game dialog) and link.
 */
public class IngameNoti {

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("type")
    @Expose
    private int type;

    @SerializedName("link")
    @Expose
    private String link;

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}

package com.belrito.zsdk.model.giftimage;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The animation in the push extra "gif_data": frame image URLs and the time per frame in ms.
 */
public class GifData {

    @SerializedName("frames")
    @Expose
    private List<String> frames;

    @SerializedName("frame_time")
    @Expose
    private int frameTime;

    public static GifData parse(String json) {
        return new Gson().fromJson(json.trim(), GifData.class);
    }

    public List<String> getFrames() {
        return frames;
    }

    public int getFrameTime() {
        return frameTime;
    }
}

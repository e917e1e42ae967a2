/*
 * Caches one pushed frame animation and overlays it once on an activity. fetchFramesImage saves
 * the gif data to preferences, then a single background thread downloads each frame through Glide
 * and posts the finished list to the main thread, which replaces the kept frames. playGif plays
 * the kept frames at once, restarts a fetch from the saved data when memory is empty, or waits for
 * running loads; loadsRunning and playWhenLoaded tie the two paths together.
 */
package com.belrito.zsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrito.zsdk.model.giftimage.GifData;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pushed gif: its frames are fetched with Glide and kept in memory (its data also in
 * preferences), and played once over the activity's content. Called on the main thread.
 */
public final class GifHelper {
    private static final String TAG = "GifHelper";
    /**
     * One thread, so fetches run one after another in call order and the last one posted wins.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static List<Bitmap> frames = new ArrayList<>();
    private static int frameTime;
    /**
     * Counts fetches started but not yet posted back; changed only on the main thread.
     */
    private static int loadsRunning;
    /** Where to play once the running loads end. */
    private static WeakReference<Activity> playWhenLoaded;

    private GifHelper() {
    }

    public static void fetchFramesImage(Activity activity, final GifData gifData) {
        try {
            JSONObject json = new JSONObject();
            json.put("frames", new JSONArray(gifData.getFrames()));
            json.put("frame_time", gifData.getFrameTime());
            Preference.save(activity, ConstantsSDK.SHARED_PREF_GIF, json.toString());
        } catch (JSONException e) {
            Log.w(TAG, "gif data not saved", e);
        }
        // The application context keeps the background loads from holding the activity.
        final Context app = Preference.context(activity).getApplicationContext();
        // Null frames become an empty list, which leaves frames empty so play does nothing.
        final List<String> urls = gifData.getFrames() == null ? new ArrayList<>() : gifData.getFrames();
        loadsRunning++;
        LOADER.execute(() -> {
            final List<Bitmap> loaded = new ArrayList<>();
            for (String url : urls) {
                try {
                    // get() blocks this loader thread until the bitmap arrives; a failed frame is
                    // skipped, so 8 urls with 1 failure give 7 frames.
                    loaded.add(Glide.with(app).asBitmap().load(url).submit().get());
                } catch (Exception e) {
                    Log.w(TAG, "gif frame not loaded: " + url, e);
                }
            }
            MAIN.post(() -> {
                // Replaced even when empty, so a fetch where every frame fails clears older
                // frames.
                frames = loaded;
                frameTime = gifData.getFrameTime();
                loadsRunning--;
                // Plays only when the last running fetch ends: two overlapping fetches count 2,
                // the first post drops it to 1 and waits, the second plays the newest frames.
                if (loadsRunning == 0 && playWhenLoaded != null) {
                    Activity target = playWhenLoaded.get();
                    // Cleared before playing so a later post cannot play it again.
                    playWhenLoaded = null;
                    if (target != null && !target.isFinishing()) {
                        play(target);
                    }
                }
            });
        });
    }

    /** Plays the kept frames once; if they are still loading (or only saved), when they arrive. */
    public static void playGif(Activity activity) {
        if (activity == null) {
            return;
        }
        if (loadsRunning == 0 && frames.isEmpty()) {
            String saved = Preference.getString(activity, ConstantsSDK.SHARED_PREF_GIF);
            if (saved.isEmpty()) {
                return;
            }
            // Parsing the saved data and fetching again raises loadsRunning, so the check below
            // waits for it.
            fetchFramesImage(activity, GifData.parse(saved));
        }
        if (loadsRunning > 0) {
            // Only the latest activity is kept, weakly so a closed activity can be collected.
            playWhenLoaded = new WeakReference<>(activity);
        } else {
            play(activity);
        }
    }

    private static void play(Activity activity) {
        if (frames.isEmpty()) {
            return;
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final ImageView view = new ImageView(activity);
        AnimationDrawable animation = new AnimationDrawable();
        for (Bitmap frame : frames) {
            // Each frame shows for frameTime ms, so 10 frames at 100 ms last 1000 ms.
            animation.addFrame(new BitmapDrawable(activity.getResources(), frame), frameTime);
        }
        animation.setOneShot(true);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setImageDrawable(animation);
        animation.start();
        // Removes the overlay when one pass ends; frameTime is widened to long before multiplying
        // by the frame count.
        view.postDelayed(() -> content.removeView(view), (long) frameTime * frames.size());
    }
}

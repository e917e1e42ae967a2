/*
 * Puts a draggable image into its own window through WindowManager. It uses
 * TYPE_APPLICATION_OVERLAY on Android O and later and TYPE_PHONE before that. The constructor
 * reads the screen size and density, inflates the layout, loads the image, and adds the window at
 * the left edge halfway down. Touches on the float area feed a GestureDetector that reports
 * confirmed single taps as clicks, and also a switch that handles grab, vertical drag and release.
 * Every position change is written into the shared params object, pushed with updateViewLayout,
 * and reported to the optional EventListener. dismiss removes the window and nulls rootView, after
 * which getX and getY return 0.
 */
package com.belrito.zsdk.gui.floatbutton;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belrito.zsdk.R;
import com.belrito.zsdk.utils.DeviceUtils;

public class FloatNotiFloatGestureView {

    /**
     * Given in dp and converted in the constructor. For example, a density of 3.0 gives a
     * buttonSize of 360 pixels.
     */
    private static final int BUTTON_SIZE = 120;//dp
    private static final int ANIMATION_TIME_MOVE_TO_EDGE = 200;//milli second

    Activity activity;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    /**
     * Screen pixels from DeviceUtils. They bound dragging and decide which edge moveToEdge snaps
     * to, and the package-private setters can replace them.
     */
    private int movableWidth;//pixels
    private int movableHeight;//pixels
    /**
     * The touch point inside the view at ACTION_DOWN. Subtracting it from the raw coordinates on
     * move keeps the view at the same offset under the finger.
     */
    private float deltaX;
    private float deltaY;
    private int buttonSize;//pixels
    private View floatArea;
    private View rootView;
    private EventListener listener;

    private static String TAG = FloatNotiFloatGestureView.class.getSimpleName();

    public FloatNotiFloatGestureView(Activity activity, String image, String text) {
        this.activity = activity;
        this.text = text;
        this.imageUrl = image;
        final float density = DeviceUtils.getDensity(activity);

        movableWidth = DeviceUtils.getScreenWidthInPixels(activity);
        movableHeight = DeviceUtils.getScreenHeightInPixels(activity);
        buttonSize = (int) (BUTTON_SIZE * density);

        // Assigned before attachView adds the window, so the touch listener, whose field
        // initializer already ran, never sees a null detector.
        mGestureDetector = new GestureDetector(activity, new FloatNotiFloatGestureView.GestureListener());

        initView();
        attachView();
    }

    /**
     * Field initializers run before the constructor body, regardless of where they appear in the
     * class, so the constructor's assignments to these fields are not overwritten.
     */
    private String text = "";
    private String imageUrl = "";

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent because it becomes the root of its own window. Its position and
        // size come from the WindowManager params built in attachView.
        rootView = inflater.inflate(R.layout.layout_float_pay,null);

        floatArea = rootView.findViewById(R.id.layout_float_noti);
        Glide.with(activity).load(imageUrl).into((ImageView) rootView.findViewById(R.id.img_float_noti));
        // Set up params for floatArea.
        floatArea.getLayoutParams().width = buttonSize;
        // Touches are caught on floatArea, not on rootView. Only the width was resized, so the
        // height stays as the layout sets it.
        floatArea.setOnTouchListener(mOnTouchListener);
    }

    private void attachView() {
        try {
            windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            int windowType;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                windowType = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }

            // WRAP_CONTENT sizing fits the window to the view. FLAG_NOT_FOCUSABLE lets key input
            // keep going to the windows behind it.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);

            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            // Gravity is top-left, so coordinates count from that corner. For example, a 2340 px
            // tall screen starts the view at y 1170.
            params.y = movableHeight / 2;

            // If adding fails, for example without overlay permission, the exception is printed.
            // Later updateViewLayout calls then throw inside their own catches.
            windowManager.addView(rootView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEventListener(FloatNotiFloatGestureView.EventListener listener) {
        this.listener = listener;
    }

    /**
     * Set movable width of this view in pixels.
     *
     * @param movableWidth
     */
    void setMovableWidth(int movableWidth) {
        this.movableWidth = movableWidth;
    }

    /**
     * Set movable height of this view in pixels.
     *
     * @param movableHeight
     */
    void setMovableHeight(int movableHeight) {
        this.movableHeight = movableHeight;
    }

    /**
     * Get width of the button in pixels.
     *
     * @return Width in pixels.
     */
    int getSizeInPixels() {
        return buttonSize;
    }

    /**
     * Returns position x of view.
     *
     * @return X position
     */
    public int getX() {
        // After dismiss, rootView is null and this returns 0. Otherwise it returns the last value
        // written to params.
        if (rootView == null) return 0;
        return params.x;
    }

    /**
     * Returns position y of view.
     *
     * @return Y position
     */
    public int getY() {
        if (rootView == null) return 0;
        return params.y;
    }

    /**
     * Move view to location of (x, y)
     *
     * @param x X position
     * @param y Y position
     */
    void moveTo(int x, int y) {
        moveTo(x, y, false);
    }

    /**
     * Applies the position, then reports onMove followed by onTouchUp with a null event, so
     * listeners must accept null there.
     */
    private void moveTo(int x, int y, boolean b) {
        try {
            params.x = x;
            params.y = y;
            windowManager.updateViewLayout(rootView, params);
            if (listener != null) {
                listener.onMove(params.x, params.y);
                listener.onTouchUp(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets full opacity at once, with no animation. fadeOut uses 0.5.
     */
    void fadeIn() {
        rootView.setAlpha(1.0f);
    }

    void fadeOut() {
        rootView.setAlpha(0.5f);
    }

    /**
     * Snaps to the nearer horizontal edge, where the right edge is x = movableWidth - buttonSize.
     * Without animation, a tie goes left. For example, with width 1080 and button 360, x 300 is
     * not greater than 420, so x becomes 0.
     */
    void moveToEdge(boolean isAnimated) {
        try {
            if (isAnimated) {
                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        try {
                            float x = params.x;
                            // Goes to the right edge when the distance from the left exceeds the
                            // distance to the right. Example: width 1080, button 240, x 500 gives
                            // 500 > 340, so right. Here `x` is re-read from `params` each frame,
                            // and at time 1 the result reaches `movableWidth-buttonSize`.
                            if (x > (movableWidth-buttonSize-x) ) {
                                params.x = (int) (x - (x-(movableWidth-buttonSize)) * interpolatedTime);
                            } else {
                                params.x = (int) (x - (x) * interpolatedTime);
                            }
                            windowManager.updateViewLayout(rootView, params);
                            if (listener != null) {
                                listener.onMove(params.x, params.y);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                anim.setDuration(ANIMATION_TIME_MOVE_TO_EDGE);
                // Tension 0.5 drives interpolated values slightly above 1 before they settle at 1,
                // so params.x can pass the edge mid-animation and then return to it.
                anim.setInterpolator(new OvershootInterpolator(0.5f));
                // floatArea only serves as the animation's clock. The base transformation is left
                // unchanged, and the visible motion comes from the window updates in
                // applyTransformation.
                floatArea.startAnimation(anim);
            } else {
                float x = params.x;
                if (x > (movableWidth-buttonSize-x) ) {
                    params.x = movableWidth-buttonSize;
                } else {
                    params.x = 0;
                }
                windowManager.updateViewLayout(rootView, params);
                if (listener != null) {
                    listener.onMove(params.x, params.y);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onTouchDown(MotionEvent event) {
        try {
            // Coordinates relative to floatArea, which is the view receiving the touch.
            deltaX = event.getX();
            deltaY = event.getY();
            if (listener != null) {
                listener.onTouchDown(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (listener != null) {
            listener.onTouchUp(event);
        }
    }

    private void onTouchMove(MotionEvent event) {
        try {
            // For example, a raw y of 900 with a grab offset of 40 gives y 860. The clamp is [0,
            // movableHeight], without subtracting the button size.
            float x = event.getRawX() - this.deltaX;
            float y = event.getRawY() - this.deltaY;

            x = Math.max(0, Math.min(movableWidth , x));
            y = Math.max(0, Math.min(movableHeight, y));

            // The view stays pinned to the left edge; only the vertical position follows the finger
            params.x = 0;
            params.y = (int) y;
            rootView.setLayoutParams(params);

            windowManager.updateViewLayout(rootView, params);

            if (listener != null) {
                listener.onTouchMove(event);
                listener.onMove(params.x, params.y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            try {
                // Every event reaches the detector first, so it sees whole gestures for tap
                // detection. The switch still runs on the same event, so a tap also produces touch
                // down and up callbacks.
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchUp(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(event);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Consuming every event keeps floatArea receiving the rest of each gesture.
            return true;
        }

    };

    private GestureDetector mGestureDetector;
    GestureListener mGestureListener = new GestureListener();

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true from onDown lets the detector keep tracking the gesture. The caller
         * ignores the detector's own return value.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        /**
         * This fires only after the double-tap timeout passes with no second tap, so clicks arrive
         * with a short delay.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onClick(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    }


    /**
     * After dismiss, rootView is null, and the resulting exception is caught and printed.
     */
    public void show() {
        try {
            rootView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hide() {
        try {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the window and drops the view. A second call throws on the null view, and the
     * exception is caught and printed.
     */
    public void dismiss() {
        try {
            rootView.setVisibility(View.GONE);
            windowManager.removeView(rootView);

            rootView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the dp constant 120. getSizeInPixels returns the density-scaled size instead.
     */
    public int getSize() {
        return BUTTON_SIZE;
    }

    /**
     * onMove follows every position change, and onTouchUp may receive null when the move comes
     * from moveTo.
     */
    public interface EventListener {
        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event);

        void onTouchUp(MotionEvent event);

        void onMove(int x, int y);

        void onClick(MotionEvent event);
    }
}

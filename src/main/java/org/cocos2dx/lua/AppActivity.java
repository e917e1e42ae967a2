package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belrito.zsdk.Library;

/**
 * The game's main screen. The engine's view is not part of this shell, so the content is an empty
 * frame; the Lua side reaches the SDK through AndroidPlatform.
 */
public class AppActivity extends Activity {
    private static final String TAG = AppActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate: Library's onActivityCreated (run inside it) must know the main activity
        Library.getInstance().beforeInit(this);
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AndroidPlatform.getInst().init(this);
        Library.getInstance().setOnFirstCheck(shouldInit -> Log.i(TAG, "onGetFirstCheck: " + shouldInit));
    }

    // A new instance replaces this one (rather than recreate()): Library's activity already points
    // to it when this one is destroyed, so Library keeps its receivers registered.
    public void onRestartGame(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Library.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Library.getInstance().onWindowFocusChanged(hasFocus);
    }
}

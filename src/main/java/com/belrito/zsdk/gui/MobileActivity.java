/*
 * Full-screen web screen. onCreate parses the URL from the intent extra, places a
 * MobileWebFragment in the content layout and wires the back and close buttons. A local broadcast
 * with category "dashboard_close" finishes it, and the static shouldReload flag makes the page
 * reload on the next resume. The receiver is registered in onCreate and unregistered in onDestroy,
 * so each registration is paired.
 */
package com.belrito.zsdk.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrito.zsdk.Library;
import com.belrito.zsdk.R;
import com.belrito.zsdk.databinding.ActivityMobileBinding;

import org.json.JSONArray;

/**
 * The SDK's web screen: shows the first "action" url of the `KEY_DATA` JSON array (for example
 * `[{'action':'https://...'}]`) and closes on the "dashboard_close" broadcast.
 */
public class MobileActivity extends Activity {
    /**
     * The extra holds a JSON array as a string; only the "action" of its first object is used.
     */
    public static final String KEY_DATA = "key_data";
    public static final String KEY_ENABLE_AUTOHIDE_HEADER_BAR = "key_enable_autohide_header_bar";
    public static final String KEY_ENABLE_SIDE_MENU = "key_enable_side_menu";
    public static final String KEY_IS_DASHBOARD_FORM = "key_is_dashboard_form";
    public static final String KEY_IS_LOGIN_FORM = "key_is_login_form";

    /** Set by the "reload" broadcast; the page reloads on the next resume. */
    public static boolean shouldReload = false;

    /**
     * Stays null when the extra cannot be parsed; onResume checks for that before reloading.
     */
    private MobileWebFragment webFragment;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // equalsIgnoreCase matches any letter case and returns false for a missing category,
            // so other broadcasts on the same action are ignored.
            if ("dashboard_close".equalsIgnoreCase(intent.getStringExtra("category"))) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMobileBinding binding = ActivityMobileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        try {
            String url = new JSONArray(getIntent().getStringExtra(KEY_DATA)).getJSONObject(0).getString("action");
            webFragment = MobileWebFragment.newInstance(url);
            getFragmentManager().beginTransaction().replace(R.id.layout_content, webFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        binding.btnBack.setOnClickListener(v -> webFragment.goBack());
        binding.btnClose.setOnClickListener(v -> finish());
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.belrito.zsdk.broadcast"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared by every instance; it is cleared before reloading so that
        // one request causes one reload.
        if (shouldReload && webFragment != null) {
            shouldReload = false;
            webFragment.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to Library, which the page's image picker expects.
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker of the page (CmdDashboard, 20002) answers here
        Library.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so a late broadcast cannot finish an activity that
        // is already being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}

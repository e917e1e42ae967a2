/*
 * Shows a maintenance notice image that opens the notice's link when tapped. onCreate sets the
 * layout first, then initView reads the "maintained" extra once into a field that both the image
 * load and the click handler use.
 */
package com.belrito.zsdk.gui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.belrito.zsdk.Library;
import com.belrito.zsdk.R;
import com.belrito.zsdk.model.v2.UserInfoV2Model;

public class MaintainedNotiOverlayViewActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgFloat;

    private UserInfoV2Model.Maintained maintained;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachView();
        initView();
    }

    private void attachView() {
        setContentView(R.layout.activity_maintained);
    }

    private void initView() {
        try {
            // A missing extra leaves maintained null, so no image loads and taps do nothing. An
            // extra of another type throws here, and the outer catch skips all of the wiring
            // below.
            maintained = (UserInfoV2Model.Maintained) getIntent().getSerializableExtra("maintained");

            imgFloat = findViewById(R.id.img_float_noti);
            imgFloat.setOnClickListener(view -> {
                try {
                    // An empty link is ignored. A null link would throw inside this try, and the
                    // empty catch absorbs it silently.
                    if (maintained != null && !maintained.getLink().isEmpty()) {
                        String url = maintained.getLink();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Started from the static Library.activity rather than from this activity.
                        // If that reference is null, the throw is absorbed by the surrounding
                        // catch.
                        Library.activity.startActivity(i);
                    }
                } catch (Exception e) {
                }
            });

            if (maintained != null) {
                String src = maintained.getImages();
                // An empty source skips Glide, leaving the image the layout defines.
                if (src.length() != 0) {
                    Glide.with(this).load(src).into(imgFloat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}

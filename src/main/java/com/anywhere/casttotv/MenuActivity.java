package com.anywhere.casttotv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.CastSession;

import cast.helper.CastHelper;

/**
 * The app's start. Its cast icon connects to a device, or offers to disconnect from it.
 */
public class MenuActivity extends Activity {

    /**
     * The app's cast session, or null while no device is connected.
     */
    public static CastSession castSession;

    private ImageView castIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        castIcon = findViewById(R.id.ivCast);
        castIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastHelper.showCastDialog(MenuActivity.this, castIcon);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume, because the picker, dialog or controls may change castSession
        // while this activity is hidden.
        CastHelper.updateCastIcon(castIcon);
    }
}

/*
 * Reads the "lat" and "lng" extras into a LatLng, each falling back to 0 when absent, then adds a
 * new MapView to the map frame, centres it on that point and marks it. The back button and the
 * Back key both finish the activity with the same slide animation.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

/**
 * Shows where a store is: a map centred on the "lng"/"lat" extras with a marker on the spot.
 */
public class StoreMapActivity extends Activity {
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_map);

        Intent intent = getIntent();
        LatLng latLng = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));

        mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.map)).addView(mapView);
        mapView.moveCenter(latLng);
        mapView.addMarker(latLng);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // overridePendingTransition has to follow finish() directly to apply to this exit.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down press finishes here; the event still goes on to the superclass afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}

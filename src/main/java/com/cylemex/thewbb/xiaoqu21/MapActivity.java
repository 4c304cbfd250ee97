package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

/**
 * Lets the user move the map to the store's place, starting from the "lng" and "lat" extras.
 * Confirm returns result 20 with the map's centre as "lng" and "lat"; back returns without them.
 */
public class MapActivity extends Activity {
    MapView mapView;
    double lng;
    double lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Without extras, the map starts at Common.lng and Common.lat.
        lng = getIntent().getDoubleExtra("lng", Common.lng);
        lat = getIntent().getDoubleExtra("lat", Common.lat);

        mapView = new MapView(this);
        ((FrameLayout) findViewById(R.id.map)).addView(mapView);
        // LatLng takes latitude first, the reverse of the extras' lng, lat order.
        mapView.moveCenter(new LatLng(lat, lng));
        // The point is the map's centre, so moving the map moves the point.
        mapView.setOnCenterChangeListener(new MapView.OnCenterChangeListener() {
            @Override
            public void onCenterChanged(LatLng center) {
                lng = center.longitude;
                lat = center.latitude;
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller gets RESULT_CANCELED and no coordinates.
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("lng", lng);
                intent.putExtra("lat", lat);
                setResult(20, intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }
}

// Stand-in for the AMap maps SDK (not served; its renderer is not rebuilt): a plain view with a pin
// at its centre and dots for the markers; dragging moves the centre at a fixed scale.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AMap's MapView, which is reached through getMap() and needs its onCreate, onResume,
 * onPause and onDestroy calls, this view takes markers and centre directly and has no lifecycle
 * methods.
 */
public class MapView extends View {
    private static final double DEGREES_PER_PIXEL = 0.00001;

    public interface OnCenterChangeListener {
        void onCenterChanged(LatLng center);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<LatLng> markers = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    private OnCenterChangeListener listener;
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatLng getCenter() {
        return center;
    }

    public void moveCenter(LatLng center) {
        this.center = center;
        invalidate();
        if (listener != null) {
            listener.onCenterChanged(center);
        }
    }

    public void setOnCenterChangeListener(OnCenterChangeListener listener) {
        this.listener = listener;
    }

    public void addMarker(LatLng position) {
        markers.add(position);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The map follows the finger, so the centre goes the other way.
            moveCenter(new LatLng(center.latitude + (event.getY() - lastY) * DEGREES_PER_PIXEL,
                    center.longitude - (event.getX() - lastX) * DEGREES_PER_PIXEL));
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawColor(0xFFEDEAE2);
        paint.setColor(0xFF3388FF);
        for (LatLng m : markers) {
            canvas.drawCircle(cx + (float) ((m.longitude - center.longitude) / DEGREES_PER_PIXEL),
                    cy - (float) ((m.latitude - center.latitude) / DEGREES_PER_PIXEL), 12, paint);
        }
        paint.setColor(0xFFE53935);
        paint.setStrokeWidth(6);
        canvas.drawLine(cx, cy, cx, cy - 40, paint);
        canvas.drawCircle(cx, cy - 40, 16, paint);
    }
}

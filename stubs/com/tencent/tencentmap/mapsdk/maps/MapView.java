package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Stand-in for the Tencent vector map SDK's MapView (com.tencent.tencentmap.mapsdk: served, but its
 * native map engine libtxmapengine can't load on the JVM under Robolectric). It draws no tiles; a tap
 * is turned into a point around the camera's target (0.0001 degree a pixel, north up) and reported
 * to the map's click listener. Only the members the app calls.
 */
public class MapView extends FrameLayout {
    private final TencentMap map = new TencentMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TencentMap getMap() {
        return map;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            super.performClick();
            LatLng center = map.getCameraPosition().target;
            map.click(new LatLng(center.latitude - (event.getY() - getHeight() / 2f) * 0.0001,
                    center.longitude + (event.getX() - getWidth() / 2f) * 0.0001));
        }
        return true;
    }

    /** A click with no touch point (accessibility, a driver) taps the map's centre. */
    @Override
    public boolean performClick() {
        super.performClick();
        LatLng center = map.getCameraPosition().target;
        map.click(new LatLng(center.latitude, center.longitude));
        return true;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}

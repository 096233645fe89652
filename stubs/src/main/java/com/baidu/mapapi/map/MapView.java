// Stand-in for the Baidu map SDK's MapView: draws its BaiduMap's overlays on a plain background and turns taps into map events.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int touchSlop;
    private float downX, downY;
    private boolean tapping;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            tapping = false;
            map.mapLongClickListener.onMapLongClick(latLngAt(downX, downY));
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    // Nothing runs between frames here, so there is nothing to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeCallbacks(longPress);
        map.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.fitPendingBounds();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View v = window.view;
            Point p = map.getProjection().toScreenLocation(window.position);
            int x = p.x - v.getMeasuredWidth() / 2;
            int y = p.y + window.yOffset - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (Overlay overlay : map.sortedOverlays()) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay);
            } else {
                Marker marker = (Marker) overlay;
                markerBounds(marker, rect);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(marker.icon.color);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
            }
        }
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        Path path = new Path();
        for (LatLng latLng : line.points) {
            Point p = map.getProjection().toScreenLocation(latLng);
            if (path.isEmpty()) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.width);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    // The marker's screen box: a dot centred on its point.
    private void markerBounds(Marker marker, RectF out) {
        Point p = map.getProjection().toScreenLocation(marker.position);
        // Every marker is drawn as a dot of 8 dp radius in its icon's colour, unlike the SDK,
        // which draws the icon's bitmap.
        float r = 8 * getResources().getDisplayMetrics().density;
        out.set(p.x - r, p.y - r, p.x + r, p.y + r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging past the slop only cancels the tap and the long press here; the map
                // never pans, unlike the SDK's MapView, which scrolls with the finger.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    tapping = false;
                    removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (tapping) {
                    tap(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        List<Overlay> overlays = map.sortedOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                markerBounds(marker, rect);
                rect.inset(-touchSlop, -touchSlop);
                if (rect.contains(x, y)) {
                    map.markerClickListener.onMarkerClick(marker);
                    return;
                }
            }
        }
        map.mapClickListener.onMapClick(latLngAt(x, y));
    }

    private LatLng latLngAt(float x, float y) {
        return map.getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y)));
    }
}

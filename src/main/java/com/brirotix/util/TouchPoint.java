/*
 * Stores a gesture's focal point and pointer spread for multi-touch handling, and can carry both
 * through a Parcel. updateFromEvent recomputes x, y and spacing from a MotionEvent, and copyFrom
 * takes a snapshot of another point.
 */
package com.brirotix.util;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;

public class TouchPoint extends PointF {

    /**
     * Squared distance between the pointers at indices i and j, which saves a square root for each
     * pair.
     */
    public static float distanceSquared(MotionEvent e, int i, int j) {
        float dx = e.getX(i) - e.getX(j);
        float dy = e.getY(i) - e.getY(j);
        return dx * dx + dy * dy;
    }

    /**
     * Largest distance between any two active pointers; it is 0 when only one pointer is active.
     */
    public float spacing;

    public TouchPoint() {
    }
    
    public void setPoint(float x, float y, float spacing) {
        this.set(x, y);
        this.spacing = spacing;
    }
    
    public void copyFrom(TouchPoint src) {
        setPoint(src.x, src.y, src.spacing);
    }

    // Centroid of the active pointers and their largest spread,
    // leaving out a pointer that is being lifted
    public void updateFromEvent(MotionEvent event) {
        int count = event.getPointerCount();

        int skip = -1;
        int activeCount = count;
        // On ACTION_POINTER_UP the lifting pointer is still in the event, so it is skipped and the
        // divisor is reduced by one.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            skip = event.getActionIndex();
            activeCount = count - 1;
        }

        float cx = 0, cy = 0;
        float maxDistSqr = 0;
        for (int i = 0; i < count; ++i) {
            if (i == skip) continue;
            // Each coordinate is divided as it is added. Two pointers at (0,0) and (6,8) give a
            // centre of (3,4) and a spacing of 10.
            cx += event.getX(i) / activeCount;
            cy += event.getY(i) / activeCount;
            // Pairs start at i + 1, so each pair is checked only once.
            for (int j = i + 1; j < count; ++j) {
                if (j == skip) continue;
                maxDistSqr = Math.max(maxDistSqr, distanceSquared(event, i, j));
            }
        }
        setPoint(cx, cy, (float) Math.sqrt(maxDistSqr));
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read after the base coordinates, in the same order that writeToParcel writes them.
        spacing = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(spacing);
    }

    public static final Parcelable.Creator<TouchPoint> CREATOR = new Parcelable.Creator<TouchPoint>() {
        @Override
        public TouchPoint createFromParcel(Parcel source) {
            TouchPoint point = new TouchPoint();
            point.readFromParcel(source);
            return point;
        }

        @Override
        public TouchPoint[] newArray(int size) {
            return new TouchPoint[size];
        }
    };
}

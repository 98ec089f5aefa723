/*
 * Holds one detected face as a top-left corner, a size and two head angles. It can be built from
 * either the Play services vision detector or the platform android.media.FaceDetector, and it
 * crosses processes as a Parcelable. The platform detector gives only an eye midpoint and an eye
 * distance, so that constructor derives the box. Parcel reading and writing must keep the same
 * six-float order.
 */
package com.brirotix.facedetector;

import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.face.Face;
import com.brirotix.util.proguard.KeepFields;

public class FaceInfo implements Parcelable, KeepFields {

    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public final float angleY;
    public final float angleZ;

    public FaceInfo(Face face) {
        // The vision face's position is its upper-left corner, so it is stored as is.
        this.x = face.getPosition().x;
        this.y = face.getPosition().y;
        this.width = face.getWidth();
        this.height = face.getHeight();
        this.angleY = face.getEulerY();
        this.angleZ = face.getEulerZ();
    }

    public FaceInfo(FaceDetector.Face face) {
        PointF centerPoint = new PointF();
        face.getMidPoint(centerPoint);

        // Width is the eye distance divided by 0.4, and height is 1.5 times the width; eyes 40
        // apart give a 100 by 150 box.
        final float correctionFactor = 0.4f;
        this.width = face.eyesDistance() / correctionFactor;
        this.height = width / 2 * 3;

        // Shifts from the midpoint to the top-left corner: a midpoint of (200, 300) with that box
        // gives x 150 and y 225.
        this.x = centerPoint.x - width * 0.5f;
        this.y = centerPoint.y - height * 0.5f;
        this.angleY = face.pose(FaceDetector.Face.EULER_Y);
        this.angleZ = face.pose(FaceDetector.Face.EULER_Z);
    }

    public FaceInfo(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.angleY = in.readFloat();
        this.angleZ = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(angleY);
        dest.writeFloat(angleZ);
    }

    public static final Parcelable.Creator<FaceInfo> CREATOR = new Parcelable.Creator<FaceInfo>() {
        @Override
        public FaceInfo createFromParcel(Parcel in) {
            return new FaceInfo(in);
        }

        @Override
        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };

    public FaceInfo(float x, float y, float width, float height, float angleY, float angleZ) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angleY = angleY;
        this.angleZ = angleZ;
    }
}

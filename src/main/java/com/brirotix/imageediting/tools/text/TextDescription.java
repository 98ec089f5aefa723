package com.brirotix.imageediting.tools.text;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A snapshot of one text box. Positions and sizes are fractions of the container, so it can be
 * restored at any container size.
 */
public class TextDescription implements Parcelable, Serializable {

    public final String text;

    /**
     * use like {@code container.getWidth() * x} to calculate the real x in editing view
     */
    public final float x;

    /**
     * use like {@code container.getHeight() * y} to calculate the real y in editing view
     */
    public final float y;

    /**
     * padding ratio of text container, the ratio is width and height of inner text padding
     * based on the width and height of container.
     *
     * [x, y, paddingX, paddingY, width, height]
     */
    public final float paddingX;
    public final float paddingY;
    public final float width;
    public final float height;

    /**
     * editing scale
     */
    public final float scale;

    /**
     * argb format
     */
    public final int color;

    /**
     * rotation is in degrees, as taken from View.getRotation. textSize is the pixel text size
     * divided by the container height.
     */
    public final float rotation;
    public final float textSize;


    public TextDescription(
            String text,
            float x,
            float y,
            float paddingX,
            float paddingY,
            float width,
            float height,
            float scale,
            int color,
            float rotation,
            float textSize
    ) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.color = color;
        this.rotation = rotation;
        this.textSize = textSize;
    }

    public static final Creator<TextDescription> CREATOR = new Creator<TextDescription>() {
        @Override
        public TextDescription createFromParcel(Parcel in) {
            return new TextDescription(in);
        }

        @Override
        public TextDescription[] newArray(int size) {
            return new TextDescription[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. Reordering or adding a field on
        // one side only shifts every later value.
        dest.writeString(text);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(paddingX);
        dest.writeFloat(paddingY);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(scale);
        dest.writeInt(color);
        dest.writeFloat(rotation);
        dest.writeFloat(textSize);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    public TextDescription(Parcel source) {
        text = source.readString();
        x = source.readFloat();
        y = source.readFloat();
        paddingX = source.readFloat();
        paddingY = source.readFloat();
        width = source.readFloat();
        height = source.readFloat();
        scale = source.readFloat();
        color = source.readInt();
        rotation = source.readFloat();
        textSize = source.readFloat();
    }
}

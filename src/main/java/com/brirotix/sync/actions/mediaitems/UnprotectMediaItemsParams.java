/*
 * Carries the media item IDs for one unprotect request, together with a request ID, and can be
 * passed as a Parcelable. Each build through Builder draws a fresh random UUID, while the Parcel
 * constructor restores the written one, so a request keeps its ID across a parcel round trip.
 */
package com.brirotix.sync.actions.mediaitems;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public final class UnprotectMediaItemsParams implements Parcelable {
    public final String requestId;
    public final long[] mediaIds;

    public String getRequestId() {
        return requestId;
    }

    public long[] getMediaIds() {
        return mediaIds;
    }

    public UnprotectMediaItemsParams(Builder builder) {
        // A new UUID is drawn on every build, so two params built from the same IDs still count as
        // separate requests.
        requestId = UUID.randomUUID().toString();
        mediaIds = Builder.getMediaIds(builder);
    }

    public UnprotectMediaItemsParams(Parcel parcel) {
        requestId = parcel.readString();
        // Reads must follow the order writeToParcel writes: request ID first, then the IDs.
        mediaIds = parcel.createLongArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeLongArray(mediaIds);
    }

    public static final Creator CREATOR = new Creator();

    public static class Builder {
        /**
         * Holds the array passed in, not a copy, and the built params share that same array.
         */
        public long[] mediaIds;

        public static long[] getMediaIds(Builder builder) {
            return builder.mediaIds;
        }

        public Builder setMediaIds(long... mediaIds) {
            this.mediaIds = mediaIds;
            return this;
        }

        public UnprotectMediaItemsParams build() {
            return new UnprotectMediaItemsParams(this);
        }
    }

    public static class Creator implements Parcelable.Creator<UnprotectMediaItemsParams> {
        @Override
        public UnprotectMediaItemsParams createFromParcel(Parcel source) {
            return new UnprotectMediaItemsParams(source);
        }

        @Override
        public UnprotectMediaItemsParams[] newArray(int size) {
            return new UnprotectMediaItemsParams[size];
        }
    }
}

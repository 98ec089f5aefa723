/*
 * Bundles a PIN credential and the media item IDs for one protect request under a request ID, and
 * passes them through a Parcel. The credential travels only as its code string and is rebuilt with
 * PinCredential.createPin on the reading side; a missing target is written as null and read back
 * as null. Builder fills the fields, and newBuilder starts a Builder from existing params. Even
 * so, build always draws a new random request ID.
 */
package com.brirotix.sync.tasks.protect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import unnamed.PinCredential;

public final class ProtectMediaItemsParams implements Parcelable {
    public final String requestId;
    public final PinCredential target;
    public final long[] mediaIds;

    public String getRequestId() {
        return requestId;
    }

    public PinCredential getTarget() {
        return target;
    }

    public long[] getMediaIds() {
        return mediaIds;
    }

    public Builder newBuilder() {
        // Copies the target and IDs but not the request ID, so params rebuilt this way count as a
        // new request.
        return new Builder(this);
    }

    public ProtectMediaItemsParams(Builder builder) {
        requestId = UUID.randomUUID().toString();
        target = Builder.getTarget(builder);
        mediaIds = Builder.getMediaIds(builder);
    }

    public ProtectMediaItemsParams(Parcel parcel) {
        requestId = parcel.readString();
        String code = parcel.readString();
        // A null code means no target was written; a non-null code is turned back into a
        // credential.
        target = code != null ? PinCredential.createPin(code) : null;
        mediaIds = parcel.createLongArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: request ID, credential code, then IDs.
        dest.writeString(requestId);
        dest.writeString(target != null ? target.getCode() : null);
        dest.writeLongArray(mediaIds);
    }

    public static final Creator CREATOR = new Creator();

    public static class Builder {
        public PinCredential target;
        public long[] mediaIds;

        public Builder() { }

        public Builder(ProtectMediaItemsParams params) {
            // Shares the source's array and credential rather than copying them.
            mediaIds = params.mediaIds;
            target = params.target;
        }

        public static PinCredential getTarget(Builder builder) {
            return builder.target;
        }

        public static long[] getMediaIds(Builder builder) {
            return builder.mediaIds;
        }

        public Builder setTarget(PinCredential target) {
            this.target = target;
            return this;
        }

        public Builder setMediaIds(long... mediaIds) {
            this.mediaIds = mediaIds;
            return this;
        }

        public ProtectMediaItemsParams build() {
            return new ProtectMediaItemsParams(this);
        }
    }

    public static class Creator implements Parcelable.Creator<ProtectMediaItemsParams> {
        @Override
        public ProtectMediaItemsParams createFromParcel(Parcel source) {
            return new ProtectMediaItemsParams(source);
        }

        @Override
        public ProtectMediaItemsParams[] newArray(int size) {
            return new ProtectMediaItemsParams[size];
        }
    }
}

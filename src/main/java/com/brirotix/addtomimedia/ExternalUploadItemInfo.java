/*
 * Holds one entry of the external upload list in public fields and carries it across a Parcel.
 * writeToParcel and the Parcel constructor handle the same six fields in the same order; they must
 * change together, because parcel data carries no field names, only position.
 */
package com.brirotix.addtomimedia;

import android.os.Parcel;
import android.os.Parcelable;

public class ExternalUploadItemInfo implements Parcelable {

	public int kind;
	public int count;
	public int position;
	public int flags;
	public String displayName;
	public String path;

	public ExternalUploadItemInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(kind);
		out.writeInt(count);
		out.writeInt(position);
		// this.flags is needed because the parameter named flags shadows the field.
		out.writeInt(this.flags);
		out.writeString(displayName);
		out.writeString(path);
	}

	public ExternalUploadItemInfo(Parcel in) {
		kind = in.readInt();
		count = in.readInt();
		position = in.readInt();
		flags = in.readInt();
		displayName = in.readString();
		path = in.readString();
	}

	public static final Parcelable.Creator<ExternalUploadItemInfo> CREATOR
		= new Parcelable.Creator<ExternalUploadItemInfo>() {

		public ExternalUploadItemInfo createFromParcel(Parcel in) {
			return new ExternalUploadItemInfo(in);
		}

		// Returns an array of nulls, which Parcel fills when it reads a typed array of these
		// items.
		public ExternalUploadItemInfo[] newArray(int size) {
			return new ExternalUploadItemInfo[size];
		}
	};
}

/*
 * Immutable description of a decoded media stream or image, passed between processes as a
 * Parcelable. Callers fill a MediaInfo.Builder, whose setters mostly chain, and then call build.
 * The constructor copies the builder's fields and settles kind through detectKind, which may
 * override the builder's kind based on the mime type or codec info. Boolean traits live as bits in
 * one flags int that setFlag writes and hasFlag reads. writeToParcel and the Parcel constructor
 * must list the fields in the same order.
 */
package com.brirotix.decoder;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ExifRotator;
import unnamed.FunctionalParcelCreator;
import unnamed.KeyValueStore;
import unnamed.SphericalPhotoUtils;
import unnamed.Utilities;

public final class MediaInfo implements Parcelable
{
	/**
	 * These are bit masks combined in flags, each on its own bit, so several can be set at once;
	 * for example, video plus seekable is 0x005.
	 */
	public static final int TYPE_VIDEO             = 0x001;
	public static final int TYPE_AUDIO             = 0x002;
	public static final int TYPE_HDR               = 0x008;
	public static final int TYPE_SEEK              = 0x004;
	public static final int TYPE_ENCRYPTED         = 0x010;
	public static final int TYPE_PLAYABLE          = 0x020;
	public static final int TYPE_IMAGE             = 0x040;
	public static final int TYPE_LIVE              = 0x080;
	public static final int TYPE_ROTATED           = 0x100;
	/**
	 * These are plain format values, not bits; detectKind compares format against FORMAT_MP4.
	 */
	public static final int FORMAT_MP4             = 1;
	public static final int FORMAT_DASH            = 2;
	/**
	 * These are values for kind; detectKind returns one of these or the builder's own kind.
	 */
	public static final int KIND_SPHERICAL_PHOTO   = 0x0001;
	public static final int KIND_3D_HDR            = 0x0004;
	/**
	 * Both defaults have no flags, zero size and duration, and priority Integer.MIN_VALUE. They
	 * differ only in format, and detectKind leaves their kind at 0.
	 */
	public static final MediaInfo DEFAULT_VIDEO = new Builder(FORMAT_DASH).build();
	public static final MediaInfo DEFAULT_AUDIO = new Builder(8).build();
	/**
	 * Rebuilds instances through the Parcel constructor, so the kind read back is the value
	 * already detected and detectKind is not run again.
	 */
	public static final Parcelable.Creator<MediaInfo> CREATOR = new FunctionalParcelCreator<>(MediaInfo::new, MediaInfo[]::new);
	
	public final double             frameRate;
	public final long               fileSize;
	public final long               durationUs;
	public final String             codecName;
	public final String             description;
	public final String             language;
	public final long               timestamp;
	public final int                priority;
	public final int                format;
	public final int                kind;
	public final int                flags;
	public final int                width;
	public final int                height;
	public final int                rotation;
	public final double             pixelAspectRatio;
	
	/**
	 * Checks run in order, and a match overrides any kind set with setKind. An MP4 whose mime type
	 * Utilities.endsWithExtension matches against "mpo" gives KIND_3D_HDR first. Otherwise, a
	 * video with codec info that SphericalPhotoUtils accepts for its size gives
	 * KIND_SPHERICAL_PHOTO. A null mime type or null codec info skips the matching check.
	 */
	public static int detectKind(Builder builder)
	{
		if(builder.mimeType != null && builder.format == FORMAT_MP4 && Utilities.endsWithExtension(builder.mimeType, "mpo"))
			return KIND_3D_HDR;
		if(builder.testFlag(TYPE_VIDEO) && builder.codecInfo != null && SphericalPhotoUtils.isSphericalPhoto(builder.codecInfo, builder.width, builder.height))
			return KIND_SPHERICAL_PHOTO;
		return builder.kind;
	}
	
	public long getFileSize()                  { return fileSize; }
	public double getFrameRate()               { return frameRate; }
	public String getLanguage()                { return language; }
	public String getDescription()             { return description; }
	public long getDurationUs()                { return durationUs; }
	public long getTimestamp()                 { return timestamp; }
	public String getCodecName()               { return codecName; }
	public int getHeight()                     { return height; }
	public int getRotation()                   { return rotation; }
	/**
	 * When ExifRotator.swapsDimensions reports true for the rotation, width and height trade
	 * places, so a stored 1920x1080 displays as 1080 wide and 1920 high.
	 */
	public int getDisplayWidth()               { return ExifRotator.swapsDimensions(rotation) ? height : width; }
	public int getDisplayHeight()              { return ExifRotator.swapsDimensions(rotation) ? width : height; }
	public double getPixelAspectRatio()        { return pixelAspectRatio; }
	public int getKind()                       { return kind; }
	public int getWidth()                      { return width; }
	public boolean isSeekable()                { return hasFlag(TYPE_SEEK); }
	public boolean isLive()                    { return hasFlag(TYPE_LIVE); }
	public boolean isEncrypted()               { return hasFlag(TYPE_ENCRYPTED); }
	public boolean isRotated()                 { return hasFlag(TYPE_ROTATED); }
	public boolean isVideo()                   { return hasFlag(TYPE_VIDEO); }
	public boolean isAudio()                   { return hasFlag(TYPE_AUDIO); }
	public boolean isImage()                   { return hasFlag(TYPE_IMAGE); }
	
	/**
	 * Returns true only when every bit of the mask is set, so a combined mask such as TYPE_VIDEO |
	 * TYPE_AUDIO needs both bits, and a mask of 0 is always true.
	 */
	public final boolean hasFlag(int flag) { return (flags & flag) == flag; }
	
	@Override public int describeContents() { return 0; }
	
	/**
	 * The flags parameter is the Parcelable write flag and is unused; this.flags is the media
	 * bitmask. mimeType and codecInfo belong only to the builder and are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.flags);
		dest.writeInt(format);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(rotation);
		dest.writeLong(durationUs);
		dest.writeLong(fileSize);
		dest.writeString(codecName);
		dest.writeString(language);
		dest.writeDouble(frameRate);
		dest.writeDouble(pixelAspectRatio);
		dest.writeLong(timestamp);
		dest.writeInt(priority);
		dest.writeInt(kind);
		dest.writeString(description);
	}

	public boolean isHdr()
	{
		return hasFlag(TYPE_HDR);
	}

	/**
	 * Reads in exactly the order writeToParcel writes; reordering or adding a field in only one
	 * place would misassign every later field.
	 */
	public MediaInfo(Parcel in) {
		flags = in.readInt();
		format = in.readInt();
		width = in.readInt();
		height = in.readInt();
		rotation = in.readInt();
		durationUs = in.readLong();
		fileSize = in.readLong();
		codecName = in.readString();
		language = in.readString();
		frameRate = in.readDouble();
		pixelAspectRatio = in.readDouble();
		timestamp = in.readLong();
		priority = in.readInt();
		kind = in.readInt();
		description = in.readString();
	}

	public boolean isPlayable() {
		return hasFlag(TYPE_PLAYABLE);
	}

	/**
	 * Copies every stored field, then sets kind last from detectKind; the builder's mimeType and
	 * codecInfo serve only that detection and are not kept.
	 */
	public MediaInfo(Builder builder) {
		flags            = builder.flags;
		format           = builder.format;
		width            = builder.width;
		height           = builder.height;
		rotation         = builder.rotation;
		durationUs       = builder.durationUs;
		fileSize         = builder.fileSize;
		codecName        = builder.codecName;
		language         = builder.language;
		frameRate        = builder.frameRate;
		pixelAspectRatio = builder.pixelAspectRatio;
		timestamp        = builder.timestamp;
		priority         = builder.priority;
		description      = builder.description;
		kind             = detectKind(builder);
	}

	/**
	 * Fields are public and mutable, and build can be called repeatedly, with each call producing
	 * a new snapshot of the current values.
	 */
	public static class Builder
	{
		/**
		 * Starts at the lowest int so the first setTimestamp call is always accepted.
		 */
		public int                    priority = Integer.MIN_VALUE;
		public int                    format;
		public int                    kind;
		public int                    flags;
		public int                    width;
		public int                    height;
		public int                    rotation;
		public double                 pixelAspectRatio;
		public long                   fileSize;
		public long                   timestamp;
		public long                   durationUs;
		public double                 frameRate;
		public String                 mimeType;
		public String                 language;
		public String                 codecName;
		public String                 description;
		public KeyValueStore          codecInfo;
		
		public Builder(int format) { this.format = format; }
		
		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}
		
		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}
		
		/**
		 * Neither this setter nor setMimeType returns the builder, so they cannot be chained; both
		 * feed only detectKind.
		 */
		public void setCodecInfo(KeyValueStore info) { this.codecInfo = info; }
		
		public void setMimeType(String mime)
		{
			this.mimeType = mime;
		}
		
		public Builder setDurationUs(long durationUs) {
			this.durationUs = durationUs;
			return this;
		}
		
		public Builder setFrameRate(double frameRate) {
			this.frameRate = frameRate;
			return this;
		}
		
		public Builder setFileSize(long fileSize) {
			this.fileSize = fileSize;
			return this;
		}
		
		public Builder setSeekable(boolean seekable)   { return setFlag(TYPE_SEEK, seekable); }
		public Builder setLive(boolean live)           { return setFlag(TYPE_LIVE, live); }
		public Builder setEncrypted(boolean encrypted) { return setFlag(TYPE_ENCRYPTED, encrypted); }
		public Builder setRotated(boolean rotated)     { return setFlag(TYPE_ROTATED, rotated); }
		public Builder setVideo(boolean video)         { return setFlag(TYPE_VIDEO, video); }
		public Builder setAudio(boolean audio)         { return setFlag(TYPE_AUDIO, audio); }
		public Builder setImage(boolean image)         { return setFlag(TYPE_IMAGE, image); }
		public Builder setHdr(boolean hdr)             { return setFlag(TYPE_HDR, hdr); }
		public Builder setPlayable(boolean playable)   { return setFlag(TYPE_PLAYABLE, playable); }
		
		public final Builder setFlag(int flag, boolean set)
		{
			// Clears the bit, then sets it again if requested. For example, flags 0x005 with
			// setFlag(TYPE_SEEK, false) becomes 0x001, and setting a bit that is already set
			// leaves flags unchanged.
			flags = (flags & ~flag) | (set ? flag : 0);
			return this;
		}
		
		public Builder setCodecName(String codecName)
		{
			this.codecName = codecName;
			return this;
		}
		
		public Builder setLanguage(String language)
		{
			this.language = language;
			return this;
		}
		
		public Builder setPixelAspectRatio(double pixelAspectRatio)
		{
			this.pixelAspectRatio  = pixelAspectRatio;
			return this;
		}
		
		public Builder setRotation(int rotation)
		{
			this.rotation = rotation;
			return this;
		}
		
		public Builder setDescription(String description)
		{
			this.description = description;
			return this;
		}
		
		// keeps the timestamp with the highest priority seen so far
		public Builder setTimestamp(long timestamp, int priority)
		{
			// Equal priority also wins, so a later call replaces the stored value: (100, 1) then
			// (200, 1) keeps 200, and a following (300, 0) is ignored.
			if(priority >= this.priority) {
				this.timestamp = timestamp;
				this.priority  = priority;
			}
			return this;
		}
		
		public Builder setKind(int kind)
		{
			this.kind = kind;
			return this;
		}
		
		public final boolean testFlag(int flag) { return (flags & flag) == flag; }
		
		public boolean isPlayable() { return testFlag(TYPE_PLAYABLE); }
		
		public MediaInfo build() { return new MediaInfo(this); }
	}
}

/*
 * Copies a server media item into a media row and merges it with the stored row when one exists.
 * Lightweight mode writes only base fields such as state, ids, type, dates, name, size and hash;
 * full mode adds caption, dimensions, duration, location, image and stream URLs and camera fields.
 * Server values that are zero, empty or absent generally keep the stored value. Metadata flag bits
 * record which fields the server supplied, and a mask decides which bits this call overwrites.
 */
package unnamed;

import android.text.TextUtils;

public final class MediaRowWriter implements RowBinder<RemoteMediaItem> {
   /**
    * Maps a remote account id to a local one; a result of -1 is what sets the favorite bit.
    */
   public final SyncCallback metadataSource;
   /**
    * When true, getColumns lists only base columns and fillRow writes only those fields.
    */
   public final boolean lightweight;

   public MediaRowWriter(SyncCallback metadataSource, boolean lightweight) {
      this.metadataSource = metadataSource;
      this.lightweight = lightweight;
   }

   @Override
   public Column[] getColumns() {
      // The lightweight list is exactly the first twelve entries of the full list.
      return this.lightweight ? new Column[]{MediaColumns.STATE,
              MediaColumns.CLOUD_ID,
              MediaColumns.IS_LOADED,
              MediaColumns.OWNER_ID,
              MediaColumns.MEDIA_TYPE,
              MediaColumns.SUB_TYPE,
              MediaColumns.ENCODED_ON,
              MediaColumns.UPLOADED_ON,
              MediaColumns.FILE_NAME,
              MediaColumns.FILE_SIZE,
              MediaColumns.HASH,
              MediaColumns.METADATA_FLAGS} : new Column[]{MediaColumns.STATE,
              MediaColumns.CLOUD_ID,
              MediaColumns.IS_LOADED,
              MediaColumns.OWNER_ID,
              MediaColumns.MEDIA_TYPE,
              MediaColumns.SUB_TYPE,
              MediaColumns.ENCODED_ON,
              MediaColumns.UPLOADED_ON,
              MediaColumns.FILE_NAME,
              MediaColumns.FILE_SIZE,
              MediaColumns.HASH,
              MediaColumns.METADATA_FLAGS,
              MediaColumns.CLOUD_METADATA,
              MediaColumns.CAPTION,
              MediaColumns.WIDTH,
              MediaColumns.HEIGHT,
              MediaColumns.DURATION,
              MediaColumns.BITRATE,
              MediaColumns.LATITUDE,
              MediaColumns.LONGITUDE,
              MediaColumns.MEDIUM_URL,
              MediaColumns.LARGE_URL,
              MediaColumns.XLARGE_URL,
              MediaColumns.THUMBNAIL_PATH,
              MediaColumns.ADAPTIVE_URL,
              MediaColumns.HLS_URL,
              MediaColumns.DASH_URL,
              MediaColumns.CAMERA_MODEL,
              MediaColumns.CAMERA_MAKE,
              MediaColumns.LENS,
              MediaColumns.EXPOSURE_TIME,
              MediaColumns.F_NUMBER,
              MediaColumns.WHITE_BALANCE,
              MediaColumns.ISO,
              MediaColumns.FOCAL_LENGTH,
              MediaColumns.FLASH,
              MediaColumns.ORIENTATION,
              MediaColumns.METERING_MODE};
   }

   @Override
   public Column[] getIndexes() {
      if (this.lightweight) {
         return new Column[0];
      }
      // Read only in full mode: the local changes and the local caption flag that fillRow checks.
      return new Column[]{MediaColumns.SYNC_FLAGS, MediaColumns.SYNC_CAPTION, MediaColumns.METADATA_FLAGS};
   }

   @Override
   public void fillRow(MediaItemEntity recordWrapper, RemoteMediaItem item, MediaFileInfo existingItem) {
      int itemState;
      if (existingItem != null) {
         itemState = existingItem.getState();
      } else {
         // A row with no stored copy starts from state 2; an existing row keeps its stored state
         // bits.
         itemState = 2;
      }

      int localChanges = existingItem != null ? existingItem.getLocalChanges() : 0;
      // The favorite bit 0x80 changes only in full mode and only while no local favorite change is
      // pending, so a pending user edit is not overwritten. Example: new row state 2, favorite
      // with account mapping to -1, gives 0x82, then 0x83 once bit 1 is added.
      if (!this.lightweight && !PendingSyncFlags.isFavoritePending(localChanges)) {
         if (item.favorite && this.metadataSource.getLocalAccountId(item.accountId) == -1L) {
            itemState |= 0x80;
         } else {
            itemState &= ~0x80;
         }
      }

      // Same guard for the hidden bit 8192; -8193 is ~8192 and clears only that bit.
      if (!this.lightweight && !PendingSyncFlags.isHiddenPending(localChanges)) {
         if (RemoteMediaItem.HiddenState.isHidden(item.hidden)) {
            itemState |= 8192;
         } else {
            itemState &= -8193;
         }
      }

      // Bit 1 is set on every row this writer fills.
      recordWrapper.setState(itemState | 1);
      recordWrapper.setFileId(item.fileId);
      // Full mode always marks the row fully loaded; lightweight mode keeps the stored value, and
      // a new row gets false.
      recordWrapper.setFullyLoaded(!this.lightweight || existingItem != null && existingItem.isFullyLoaded());
      recordWrapper.setAccountId(this.metadataSource.getLocalAccountId(item.accountId));
      int mediaType = item.getMediaType();
      // A media type of 0 from the server keeps the stored type.
      if (existingItem != null && mediaType == 0) {
         mediaType = existingItem.getMediaType();
      }

      int subtype;
      if (existingItem != null) {
         subtype = existingItem.getSubtype();
      } else {
         subtype = 0;
      }

      int flags = 0;
      if (mediaType == 1) {
         boolean isMpo = "mpo".equals(Utilities.getFileExtension(item.name));
         // Parsed as (subtype == 4) != isMpo: a type 1 item named .mpo gets subtype 4, a stored 4
         // without the .mpo name drops to 0, and other cases keep the stored subtype. Example:
         // stored 3 and "a.mpo" gives subtype 4 and flags 64.
         if (subtype == 4 != isMpo) {
            subtype = isMpo ? 4 : 0;
         }

         flags = isMpo ? 64 : 0;
      }

      // A nonzero server subtype wins over the mpo rule and sets the same 0x40 bit.
      if (item.getSubtype() != 0) {
         flags |= 0x40;
         subtype = item.getSubtype();
      }

      recordWrapper.setMediaType(mediaType);
      recordWrapper.setSubtype(subtype);
      long encodedOn;
      if (existingItem != null) {
         encodedOn = existingItem.getEncodedOn();
      } else {
         encodedOn = 0L;
      }

      // flag bits this writer replaces; the rest keep the stored value
      int flagMask = 66;
      // An encoded time of 0 keeps the stored time and leaves bit 2 clear in flags.
      if (item.encodedOn != 0L) {
         flags |= 2;
         encodedOn = item.encodedOn;
      }

      recordWrapper.setEncodedOn(encodedOn);
      long uploadedOn;
      if (existingItem != null) {
         uploadedOn = existingItem.getUploadedOn();
      } else {
         uploadedOn = 0L;
      }

      // Upload time follows the same zero rule but has no flag bit.
      if (item.uploadedOn != 0L) {
         uploadedOn = item.uploadedOn;
      }

      recordWrapper.setUploadedOn(uploadedOn);
      String filename;
      if (existingItem != null) {
         filename = existingItem.getFileName();
      } else {
         filename = null;
      }

      // A null or empty server name keeps the stored file name.
      if (!TextUtils.isEmpty(item.name)) {
         filename = item.name;
      }

      recordWrapper.setFileName(filename);
      long size;
      if (existingItem != null) {
         size = existingItem.getFileSize();
      } else {
         size = 0L;
      }

      String hash;
      if (existingItem != null) {
         hash = existingItem.getMd5();
      } else {
         hash = null;
      }

      // Size and hash are replaced only together, and only when the server sends an MD5; byteCount
      // alone is ignored.
      if (!TextUtils.isEmpty(item.md5)) {
         size = item.byteCount;
         hash = item.md5;
      }

      recordWrapper.setByteCount(size);
      recordWrapper.setMd5(hash);
      if (!this.lightweight) {
         recordWrapper.setStale(false);
         String caption;
         // A locally edited caption wins over the server caption.
         if (existingItem != null && existingItem.hasLocalCaption()) {
            caption = existingItem.getCaption();
         } else {
            caption = item.caption;
         }

         recordWrapper.setCaption(caption);
         RemoteMediaItem.FileAttributes fileAttributes = item.fileAttributes;
         int width;
         if (fileAttributes != null && fileAttributes.width != null) {
            width = fileAttributes.width;
         } else {
            width = 0;
         }

         int height;
         if (fileAttributes != null && fileAttributes.height != null) {
            height = fileAttributes.height;
         } else {
            height = 0;
         }

         boolean rotated;
         // Math.abs(rotate) % 180 == 90 matches 90, 270 and -90. Example: 4000x3000 with rotate 90
         // is stored as 3000x4000.
         if (fileAttributes != null && Math.abs(fileAttributes.rotate) % 180 == 90) {
            rotated = true;
         } else {
            rotated = false;
         }

         if (rotated) {
            int swap = width;
            width = height;
            height = swap;
         }

         // the stored dimensions are kept when the server sends none
         boolean hasDimensions;
         // For a new row this is always true, so zero dimensions are written with bit 1 set; it
         // also ensures existingItem is non-null in the two fallbacks below.
         if (existingItem != null && (width <= 0 || height <= 0)) {
            hasDimensions = false;
         } else {
            hasDimensions = true;
         }

         if (hasDimensions) {
            flags |= 1;
         }

         if (!hasDimensions) {
            width = existingItem.getWidth();
         }

         recordWrapper.setWidth(width);
         if (!hasDimensions) {
            height = existingItem.getHeight();
         }

         recordWrapper.setHeight(height);
         long duration;
         if (existingItem != null) {
            duration = existingItem.getDuration();
         } else {
            duration = 0L;
         }

         long bitrate;
         if (existingItem != null) {
            bitrate = existingItem.getBitrate();
         } else {
            bitrate = 0L;
         }

         Double latitude;
         if (existingItem != null) {
            latitude = existingItem.getLatitude();
         } else {
            latitude = null;
         }

         Double longitude;
         if (existingItem != null) {
            longitude = existingItem.getLongitude();
         } else {
            longitude = null;
         }

         if (fileAttributes != null && fileAttributes.duration != null) {
            flags |= 4;
            // Scaled by 1000 and truncated by the cast: 2.5 becomes 2500.
            duration = (long)(fileAttributes.duration * 1000.0D);
         }

         if (fileAttributes != null && fileAttributes.bitrate != null) {
            flags |= 8;
            bitrate = fileAttributes.bitrate;
         }

         // Location is replaced only when both coordinates are present; one alone keeps the stored
         // pair and leaves bit 16 clear.
         if (fileAttributes != null && fileAttributes.locationLatitude != null && fileAttributes.locationLongitude != null) {
            flags |= 0x10;
            latitude = fileAttributes.locationLatitude;
            longitude = fileAttributes.locationLongitude;
         }

         recordWrapper.setDuration(duration);
         recordWrapper.setBitrate(bitrate);
         recordWrapper.setLatitude(latitude);
         recordWrapper.setLongitude(longitude);
         String mediumImageUrl;
         RemoteMediaItem.ImageUrls imageUrls = item.imageUrls;
         if (imageUrls != null && imageUrls.medium != null) {
            mediumImageUrl = imageUrls.medium.url;
         } else {
            mediumImageUrl = null;
         }

         recordWrapper.setMediumUrl(mediumImageUrl);
         String largeImageUrl;
         if (imageUrls != null && imageUrls.large != null) {
            largeImageUrl = imageUrls.large.url;
         } else {
            largeImageUrl = null;
         }

         recordWrapper.setLargeUrl(largeImageUrl);
         String xlargeImageUrl;
         if (imageUrls != null && imageUrls.xlarge != null) {
            xlargeImageUrl = imageUrls.xlarge.url;
         } else {
            xlargeImageUrl = null;
         }

         recordWrapper.setXlargeUrl(xlargeImageUrl);
         RemoteMediaItem.Streaming streaming = item.streaming;
         String thumb = item.getThumbnailUrl();
         recordWrapper.setThumbnailUrl(thumb);
         String adaptiveUrl;
         if (streaming != null) {
            adaptiveUrl = streaming.adaptive;
         } else {
            adaptiveUrl = null;
         }

         recordWrapper.setAdaptiveUrl(adaptiveUrl);
         String hlsUrl;
         if (streaming != null) {
            hlsUrl = streaming.hls;
         } else {
            hlsUrl = null;
         }

         recordWrapper.setHlsUrl(hlsUrl);
         String dashUrl;
         if (streaming != null) {
            dashUrl = streaming.mpeg_dash;
         } else {
            dashUrl = null;
         }

         recordWrapper.setDashUrl(dashUrl);
         // Bit 0x20 marks only that attributes came at all, even if each field inside is null.
         if (fileAttributes != null) {
            flags |= 0x20;
         }

         // Camera fields are overwritten, not merged: with no attributes they all become null, and
         // the reserved field is always null.
         recordWrapper.setModel(fileAttributes != null ? fileAttributes.model : null);
         recordWrapper.setManufacturer(fileAttributes != null ? fileAttributes.manufacturer : null);
         recordWrapper.setLens(fileAttributes != null ? fileAttributes.lens : null);
         recordWrapper.setExposureTime(fileAttributes != null ? fileAttributes.expTime : null);
         recordWrapper.setFNumber(fileAttributes != null ? fileAttributes.fNumber : null);
         recordWrapper.setReservedExif(null);
         recordWrapper.setIso(fileAttributes != null ? fileAttributes.iso : null);
         recordWrapper.setFocalLength(fileAttributes != null ? fileAttributes.focalLength : null);
         recordWrapper.setFlash(fileAttributes != null ? fileAttributes.flash : null);
         int rotation;
         if (fileAttributes != null) {
            rotation = fileAttributes.rotate;
         } else {
            rotation = 0;
         }

         recordWrapper.setExifRotation(rotation);
         recordWrapper.setMeteringMode(fileAttributes != null ? fileAttributes.meteringMode : null);
         // 127 covers bits 1 through 64, so in full mode every metadata bit comes from this call.
         flagMask = 127;
      }

      int previousFlags = existingItem != null ? existingItem.getFlags() : 0;
      // Bits inside flagMask come from flags and the rest from the stored flags. Example, full
      // mode: stored 0x81 and flags 0x24 give 0xA4. Lightweight: stored 0x35 and flags 0x02 give
      // 0x37.
      recordWrapper.setFlags(~flagMask & previousFlags | flagMask & flags);
   }
}

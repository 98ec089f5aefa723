/*
 * Builds a MediaDetailsInfo for one media item in the background. It reads the item's row, formats
 * basic, video and camera fields, looks up the owning drive member, tag labels and collection
 * names with their ids, then reads EXIF tags from the local file for any camera field the row left
 * unset. The has* flags are shared state between these steps: resetFlags clears them per load,
 * each formatter sets its flag only on a usable value, fillFromExif skips flagged fields, and the
 * flags finally combine into hasCameraInfo.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirotix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SyncMetaDataLoader extends BaseMetadataLoader
{

    /**
     * Columns requested for the media item row in queryMetadata; each MediaItemEntity is built
     * from a row carrying these columns.
     */
    public static final Column[] PROJECTION = {
        MediaColumns.ID,
        MediaColumns.OWNER_ID,
        MediaColumns.TITLE,
        MediaColumns.FILE_NAME,
        MediaColumns.DATE_TAKEN,
        MediaColumns.FILE_SIZE,
        MediaColumns.WIDTH,
        MediaColumns.HEIGHT,
        MediaColumns.LATITUDE,
        MediaColumns.LONGITUDE,
        MediaColumns.LOCAL_FILE_PATH,
        MediaColumns.EXPOSURE_TIME,
        MediaColumns.F_NUMBER,
        MediaColumns.FLASH,
        MediaColumns.FOCAL_LENGTH,
        MediaColumns.ISO,
        MediaColumns.CAPTION,
        MediaColumns.CAMERA_MAKE,
        MediaColumns.METERING_MODE,
        MediaColumns.CAMERA_MODEL,
        MediaColumns.ORIENTATION,
        MediaColumns.DESCRIPTION,
        MediaColumns.DURATION,
        MediaColumns.BITRATE,
        MediaColumns.MEDIA_TYPE
    };
    /**
     * Item to describe; Long.MIN_VALUE makes loadInBackground return an info that holds only this
     * id.
     */
    public final long mediaId;
    /**
     * Drive whose member list is searched for the item's owner; Long.MIN_VALUE skips that lookup
     * in loadMemberInfo.
     */
    public final long driveId;

    /**
     * Per-load flags, each set when a usable value for that field was found, so fillFromExif only
     * fills fields the row lacked. They are instance fields, so two loads running at once on one
     * instance would share them.
     */
    public boolean hasGps = false;
    public boolean hasModel = false;
    public boolean hasDescription = false;
    public boolean hasExposureTime = false;
    public boolean hasFNumber = false;
    public boolean hasIso = false;
    public boolean hasUserComment = false;
    public boolean hasFocalLength = false;
    public boolean hasFlash = false;
    public boolean hasOrientation = false;
    public boolean hasMeteringMode = false;

    public SyncMetaDataLoader(Context context, long mediaId, long driveId)
    {
        super(context);
        this.mediaId = mediaId;
        this.driveId = driveId;

        // The five content URIs passed to observeUri cover the media, drive, collection,
        // collection-item and collection-name tables that feed the result.
        observeUri(CollectionSortColumns.MEDIA_ITEMS.uri);
        observeUri(CollectionSortColumns.DRIVES.uri);
        observeUri(CollectionSortColumns.COLLECTIONS.uri);
        observeUri(CollectionItemsContract.CONTENT_URI);
        observeUri(CollectionUriBuilder.CONTENT_URI);
    }

    /**
     * Ignores request and flags and builds a fresh MediaDetailsInfo each time. Example: for a
     * video with a local file, basic, video and row camera fields are filled, then member, tags
     * and collections, then the file's EXIF fills any field still unflagged.
     */
    @Override
    public MediaDetailsInfo loadInBackground(MediaDetailsInfo request, int flags)
    {
        MediaDetailsInfo metadata = new MediaDetailsInfo(mediaId);

        // Sentinel id: nothing is queried and the flags are not reset.
        if (mediaId == Long.MIN_VALUE)
        {
            return metadata;
        }

        // Must come before any formatter call, because formatters only ever set flags to true and
        // stale values from an earlier load would suppress the EXIF fallback.
        resetFlags();

        MediaItemEntity record = queryMetadata();
        // A missing row (queryMetadata returned null) yields the info with just the id and
        // hasCameraInfo left at its default.
        if (record != null)
        {
            fillBasicInfo(metadata, record);
            loadVideoInfo(metadata, record);
            fillExifFields(metadata, record);
            loadMemberInfo(metadata, record);
            loadTagLabels(metadata);
            loadTagNames(metadata);

            // EXIF fallback runs only when the row names a local file path; an IOException is
            // logged and the row-derived values stay.
            if (!NullSafeStrings.isEmpty(record.getLocalFilePath()))
            {
                try
                {
                    fillFromExif(metadata, record);
                }
                catch (IOException ie)
                {
                    AppLog.error("SyncMetaDataLoader", "Error parsing exif", ie);
                }
            }
            // The GPS and orientation flags are not part of this sum, so an item with only
            // coordinates or orientation still reports no camera info.
            metadata.hasCameraInfo = hasModel
                || hasDescription
                || hasExposureTime
                || hasFNumber
                || hasIso
                || hasUserComment
                || hasFocalLength
                || hasFlash
                || hasMeteringMode;
        }
        return metadata;
    }

    /**
     * Fills the camera fields from the row; each formatter returns "-" for a missing or unparsable
     * value and raises its own flag on success. This runs before fillFromExif so the flags tell it
     * which fields are already set.
     */
    public final void fillExifFields(MediaDetailsInfo metadata, MediaItemEntity record)
    {
        fillModel(metadata, record);
        // fillFromExif has no description fallback, so this is the only place hasDescription is
        // set.
        if (!isBlank(record.getImageDescription()))
        {
            hasDescription = true;
            metadata.hasDescription = true;
            metadata.caption = record.getImageDescription();
        }
        metadata.exposureTime = formatExposureText(record.getExposureTime());
        metadata.fNumber = formatAperture(record.getAperture());
        metadata.isoSpeed = formatIsoSpeed(record.getIsoSpeed());
        metadata.userComment = commentOrDash(record.getUserComment());
        metadata.focalLength = formatFocalLength(record.getFocalLength());
        metadata.flash = formatFlash(record.getFlash());
        metadata.orientation = orientationLabel(record.getOrientation());
        metadata.meteringMode = parseMeteringMode(record.getMeteringMode());
    }

    /**
     * Looks up the member of driveId whose user id equals the record's owner id and copies its
     * name and avatar URL; with no match, hasUser stays unset.
     */
    public final void loadMemberInfo(MediaDetailsInfo metadata, MediaItemEntity record)
    {
        if (driveId == Long.MIN_VALUE)
        {
            return;
        }

        // Both conditions go into one query, so a member of another drive with the same user id
        // never matches.
        Cursor cursor = new QueryBuilder()
            .whereLongEquals("mi_drive_member_mi_drive_id", driveId)
            .whereLongEquals("mi_drive_member_user_id",
                record.getOwnerId())
            .queryWithContext(getContext(), CollectionSortColumns.DRIVE_MEMBERS.uri,
                ArrayUtils.toStringArray(AlbumEntry.PROJECTION));

        try
        {
            // Only the first matching row is used.
            if (cursor.moveToNext())
            {
                AlbumEntry dentry = AlbumEntry.fromCursor(cursor);

                metadata.hasUser = true;
                metadata.userName = dentry.getName();
                metadata.memberAvatarUrl = dentry.getAvatarUrl();
            }
        }
        finally
        {
            // Closed in finally so a failure while reading the row still releases the cursor.
            cursor.close();
        }
    }

    /**
     * Reads tag_name from the item's tags child URI into metadata.tags in cursor order; with no
     * rows, tags becomes an empty array, not null.
     */
    public final void loadTagLabels(MediaDetailsInfo metadata)
    {
        Cursor cursor = new QueryBuilder()
            .queryWithContext(getContext(), CollectionSortColumns.MEDIA_ITEMS.childUri(mediaId, "tags"),
                new String[]{"tag_name"});
        List<String> tags;

        try
        {
            tags = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext())
            {
                tags.add(cursor.getString(0));
            }
        }
        finally
        {
            cursor.close();
        }

        metadata.tags = tags.toArray(new String[tags.size()]);
    }

    /**
     * Fills title, date, size, dimensions, location and path from the row, and sets hasGps, which
     * fillFromExif reads.
     */
    public final void fillBasicInfo(MediaDetailsInfo metadata, MediaItemEntity record)
    {
        // An owner id of -1 marks the user's own library, whose items can be edited.
        metadata.editable = record.getOwnerId() == -1;
        // A blank title (null or whitespace only) falls back to the file name.
        metadata.title = isBlank(record.getTitle()) ?
            record.getFileName() :
            record.getTitle();

        metadata.hasDate = true;
        // The Date constructor reads getDateTaken as milliseconds since the epoch; hasDate is set
        // to true even when that value is 0.
        metadata.date = formatDateTaken(new Date(record.getDateTaken()));
        metadata.fileSize = formatFileSize(record.getByteCount());

        // Dimensions are shown if either side is non-zero, so 0 x 1080 still counts.
        if (record.getWidth() != 0
            || record.getHeight() != 0)
        {
            metadata.hasDimensions = true;
            metadata.dimensions = formatDimensions(record.getWidth(), record.getHeight());
        }

        // Both coordinates must be present; if either is missing, both become NaN and fillFromExif
        // may supply them from the file.
        hasGps = record.getLatitude() != null
            && record.getLongitude() != null;

        metadata.latitude = hasGps ? record.getLatitude() : Double.NaN;
        metadata.longitude = hasGps ? record.getLongitude() : Double.NaN;

        metadata.path = record.getLocalFilePath();
    }

    public final void loadVideoInfo(MediaDetailsInfo metadata, MediaItemEntity record)
    {
        // Media type 2 marks the item as video here; only then are duration and, when non-zero,
        // bitrate filled.
        metadata.isVideo = record.getMediaType() == 2;
        if (metadata.isVideo)
        {
            metadata.duration = formatDuration(record.getDuration());

            if (record.getBitrate() != 0)
            {
                metadata.hasBitrate = true;
                metadata.bitrate = formatBitrate(record.getBitrate());
            }
        }
    }

    /**
     * Clears every per-load flag; loadInBackground calls it before any field is formatted.
     */
    public final void resetFlags()
    {
        hasGps = false;
        hasModel = false;
        hasDescription = false;
        hasExposureTime = false;
        hasFNumber = false;
        hasIso = false;
        hasUserComment = false;
        hasFocalLength = false;
        hasFlash = false;
        hasOrientation = false;
        hasMeteringMode = false;
    }

    /**
     * Maps each name in metadata.collections to its _id by querying rows whose name is in that
     * list; a name without a row gets no entry, and an empty list skips the query. loadTagNames
     * calls it once collections is set.
     */
    public final void loadTagIds(MediaDetailsInfo metadata)
    {
        if (metadata.collections.length == 0)
        {
            return;
        }
        Cursor tagCursor = new QueryBuilder()
            .whereInArray("name", (Object[]) metadata.collections)
            .queryWithContext(
                getContext(),
                CollectionUriBuilder.CONTENT_URI,
                new String[]{
                    CollectionUriBuilder.qualify("name"),
                    "_id"
                });

        try
        {
            while (tagCursor.moveToNext())
            {
                // Column 0 is the qualified name and column 1 the id, matching the projection
                // order.
                metadata.collectionIds.put(tagCursor.getString(0),
                    tagCursor.getLong(1));
            }
        }
        finally
        {
            tagCursor.close();
        }
    }

    /**
     * Reads the qualified collection names linked to this item into metadata.collections, then
     * resolves their ids. This order matters because loadTagIds reads collections to build its
     * query.
     */
    public final void loadTagNames(MediaDetailsInfo metadata)
    {
        Cursor tagCursor = new QueryBuilder()
            .queryWithContext(getContext(), CollectionSortColumns.MEDIA_ITEMS.childUri(mediaId, "mi_collections"),
                new String[]{ CollectionUriBuilder.qualify("name") });

        List<String> tagNames;
        try
        {
            tagNames = new ArrayList<>(tagCursor.getCount());

            while (tagCursor.moveToNext())
            {
                tagNames.add(tagCursor.getString(0));
            }
        }
        finally
        {
            tagCursor.close();
        }

        // An empty cursor gives an empty array, so loadTagIds returns early without querying.
        metadata.collections = tagNames.toArray(new String[tagNames.size()]);
        loadTagIds(metadata);
    }

    /**
     * Queries the item's URI with PROJECTION, wraps the first emitted row as a MediaItemEntity and
     * blocks the calling thread until it arrives; returns null when the query emits nothing.
     */
    public final MediaItemEntity queryMetadata()
    {
        Uri mediaUri = MediaUris.getMediaItemUri(mediaId);

        ContentQuery request = new ContentQuery(getContext(), mediaUri);
        return request
            .observeList(new MediaFileInfo(PROJECTION))
            .map(MediaItemEntity::new)
            .blockingFirst(null);
    }

    /**
     * Joins make and model from the row, upper-casing the make. Example: make "Canon", model "EOS
     * 5D" gives "CANON EOS 5D"; a make alone gives "CANON " with a trailing space. With both
     * blank, the undefined-model string is shown and hasModel stays false, which leaves room for
     * the EXIF fallback.
     */
    public final void fillModel(MediaDetailsInfo metadata, MediaItemEntity record)
    {
        String make = record.getCameraMake();
        String model = record.getCameraModel();
        if (isBlank(make) && isBlank(model))
        {
            metadata.cameraModel = getContext().getString(R.string.metadata_camera_model_undefined);
        }
        else
        {
            hasModel = true;

            StringBuilder sb = new StringBuilder();
            if (!isBlank(make))
            {
                sb.append(make.toUpperCase()).append(" ");
            }
            if (!isBlank(model))
            {
                sb.append(model);
            }

            metadata.cameraModel = sb.toString();
        }
    }

    /**
     * Reads the file's EXIF tags and fills only fields whose flag is still false, using formatters
     * that raise the same flags. Constructing ExifData may throw IOException, which
     * loadInBackground catches.
     */
    public final void fillFromExif(MediaDetailsInfo metadata, MediaItemEntity record)
        throws IOException
    {
        ExifData exif = new ExifData(record.getLocalFilePath());

        // Coordinates from EXIF replace the NaN values set by fillBasicInfo.
        if (!hasGps)
        {
            double[] latlon = exif.getLatLong();
            if (latlon != null)
            {
                metadata.latitude = latlon[0];
                metadata.longitude = latlon[1];

                hasGps = true;
            }
        }

        if (!hasModel)
        {
            String make = exif.getAttribute("Make");
            String model = exif.getAttribute("Model");

            // Joins make and model the same way as fillModel, but only null or empty counts as
            // missing here, so a whitespace-only make is still appended.
            if (!NullSafeStrings.isEmpty(make) || !NullSafeStrings.isEmpty(model))
            {
                hasModel = true;

                StringBuilder sb = new StringBuilder();

                if (!NullSafeStrings.isEmpty(make))
                {
                    sb.append(make.toUpperCase()).append(" ");
                }

                if (!NullSafeStrings.isEmpty(model))
                {
                    sb.append(model);
                }

                metadata.cameraModel = sb.toString();
            }
        }

        if (!hasExposureTime)
        {
            String exposureTime = exif.getAttribute("ExposureTime");
            // The EXIF value is parsed as a decimal number of seconds, so it goes through
            // formatExposureSeconds rather than the row's text formatter.
            metadata.exposureTime = formatExposureSeconds(exposureTime);
        }

        if (!hasFNumber)
        {
            String fNumber = exif.getAttribute("FNumber");
            // EXIF FNumber is parsed as a plain decimal, unlike the row's num/den form handled by
            // formatAperture.
            metadata.fNumber = formatApertureValue(fNumber);
        }

        if (!hasIso)
        {
            String isoSpeed = exif.getAttribute("ISOSpeed");
            metadata.isoSpeed = formatIsoSpeed(isoSpeed);
        }

        if (!hasFocalLength)
        {
            String focalLength = exif.getAttribute("FocalLength");
            metadata.focalLength = formatFocalLength(focalLength);
        }

        if (!hasFlash)
        {
            String flash = exif.getAttribute("Flash");
            metadata.flash = formatFlash(flash);
        }

        if (!hasOrientation)
        {
            String orientationStr = exif.getAttribute("Orientation");
            // Only a present tag is formatted; with none, the "-" set from the row stays.
            if (orientationStr != null)
            {
                metadata.orientation = orientationLabel(Integer.valueOf(orientationStr));
            }
        }

        if (!hasMeteringMode)
        {
            String meteringMode = exif.getAttribute("MeteringMode");
            metadata.meteringMode = parseMeteringMode(meteringMode);
        }
    }

    //region Formatting

    public final String formatExposureText(String exposureTimeText)
    {
        // The row's exposure text is inserted unchanged into the exposure-time resource string;
        // blank input gives "-".
        if (!isBlank(exposureTimeText))
        {
            hasExposureTime = true;
            return getContext().getString(R.string.metadata_camera_exp_time, exposureTimeText);
        }

        return "-";
    }

    /**
     * Formats decimal seconds: values above 1 get up to three decimals in the app's locale, others
     * become a fraction. Example: "0.004" gives 1/250 and "2.5" gives 2.5. hasExposureTime is set
     * before parsing, so an unparsable value returns "-" but still counts as found.
     */
    public final String formatExposureSeconds(String exposureTime)
    {
        if (!isBlank(exposureTime))
        {
            hasExposureTime = true;

            String exp;
            try
            {
                double num = Double.parseDouble(exposureTime);
                // Exactly 1.0 takes the fraction branch and shows 1/1.
                if (num > 1.0)
                {
                    exp = AppLocaleFormats.getDecimalFormat(getContext(), "#.###").format(num);
                }
                else
                {
                    exp = "1/" + Math.round(1.0 / num);
                }

                return getContext().getString(R.string.metadata_camera_exp_time, exp);
            }
            catch (NumberFormatException e)
            {
                return "-";
            }
        }

        return "-";
    }

    /**
     * Parses a "num/den" rational, e.g. "28/10" gives 2.8, formatted with the pattern from the
     * f-number resource. Input without exactly one slash, or with non-numeric parts, returns "-"
     * and leaves hasFNumber false.
     */
    public final String formatAperture(String aperture)
    {
        if (aperture == null)
        {
            return "-";
        }

        String[] parts = aperture.split("/");
        if (parts.length != 2)
        {
            return "-";
        }

        try
        {
            double num = Double.parseDouble(parts[0]);
            double den = Double.parseDouble(parts[1]);

            double fnumber = num / den;

            hasFNumber = true;

            return AppLocaleFormats.getDecimalFormat(
                getContext(),
                R.string.metadata_camera_f_number)
                .format(fnumber);
        }
        catch (NumberFormatException e)
        {
            return "-";
        }
    }

    /**
     * Gives the same output as formatAperture, but for a value that is already decimal, e.g.
     * "2.8".
     */
    public final String formatApertureValue(String apertureText)
    {
        if (apertureText == null)
        {
            return "-";
        }

        try
        {
            double f = Double.parseDouble(apertureText);

            hasFNumber = true;

            return AppLocaleFormats.getDecimalFormat(
                getContext(),
                R.string.metadata_camera_f_number)
                .format(f);
        }
        catch (NumberFormatException e)
        {
            return "-";
        }
    }

    public final String formatIsoSpeed(String isoSpeed)
    {
        // Non-blank ISO text is shown unchanged.
        if (!isBlank(isoSpeed))
        {
            hasIso = true;
            return isoSpeed;
        }

        return "-";
    }

    public final String commentOrDash(String comment)
    {
        if (!isBlank(comment))
        {
            hasUserComment = true;
            return comment;
        }

        return "-";
    }

    /**
     * Uses the same rational parsing as formatAperture: "50/1" gives 50, formatted with the
     * focal-length pattern resource.
     */
    public final String formatFocalLength(String focalLength)
    {
        if (focalLength == null)
        {
            return "-";
        }

        String[] parts = focalLength.split("/");
        if (parts.length != 2)
        {
            return "-";
        }

        try
        {
            double num = Double.parseDouble(parts[0]);
            double den = Double.parseDouble(parts[1]);

            double focalLengthValue = num / den;
            hasFocalLength = true;

            return AppLocaleFormats.getDecimalFormat(
                getContext(),
                R.string.metadata_camera_focal_length)
                .format(focalLengthValue);
        }
        catch (NumberFormatException e)
        {
            return "-";
        }
    }

    /**
     * Only bit 0 of the EXIF flash value is read: odd values show fired and even ones
     * did-not-fire. Example: 25 (0x19) is fired, 16 (0x10) is not.
     */
    public final String formatFlash(String flashString)
    {
        if (flashString == null)
        {
            return "-";
        }

        try
        {
            int flash = Integer.valueOf(flashString);
            boolean flashFired = (flash & 1) != 0;
            hasFlash = true;

            return flashFired ? getContext().getString(R.string.metadata_camera_flash_fired) :
                    getContext().getString(R.string.metadata_camera_flash_did_not_fire);
        }
        catch (NumberFormatException e)
        {
            return "-";
        }
    }

    /**
     * Values 1 to 8 are labelled portrait when ExifRotator.isRotated reports a rotation and
     * landscape otherwise; any other value gives "-" and leaves hasOrientation false.
     */
    public final String orientationLabel(int orientation)
    {
        if (isValidOrientation(orientation))
        {
            hasOrientation = true;
            return ExifRotator.isRotated(orientation) ?
                getContext().getString(R.string.metadata_camera_orientation_portrait) :
                getContext().getString(R.string.metadata_camera_orientation_landscape);
        }
        else
        {
            return "-";
        }
    }

    public final boolean isValidOrientation(int orientation)
    {
        // Range 1 to 8 inclusive.
        return orientation >= 1 && orientation <= 8;
    }

    /**
     * Parses the value as an index into the metering-modes string array; an index at or past its
     * end is clamped to the last entry. Example: with 8 entries, 255 maps to entry 7.
     */
    public final String parseMeteringMode(String meteringMode)
    {
        if (meteringMode == null)
        {
            return "-";
        }
        else
        {
            try
            {
                int metering = Integer.valueOf(meteringMode);
                String[] modes = getContext().getResources()
                    .getStringArray(R.array.metadata_camera_metering_modes);

                hasMeteringMode = true;
                if (metering >= modes.length)
                {
                    metering = modes.length - 1;
                }

                return modes[metering];
            }
            catch (NumberFormatException e)
            {
                return "-";
            }
        }
    }

    /**
     * Null or whitespace-only text counts as blank.
     */
    public final boolean isBlank(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    //endregion
}

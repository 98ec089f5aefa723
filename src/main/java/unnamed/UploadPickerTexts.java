/*
 * Maps an integer media or picker type to the string resource ids, limits and flags a picker
 * screen uses. Each method is a static switch or comparison over the type; types 1 and 2 share the
 * upload-picker texts and source hint, while only type 1 counts as a single source and only type
 * 12 as a cover type.
 */
package unnamed;

import com.brirotix.R;

public class UploadPickerTexts {

    public static boolean isUploadPickerSource(int mediaType) {
        return mediaType == 1
                || mediaType == 2;
    }

    /**
     * Types 4 and 6 share the add-files title with 3, 5 and 12, but unlike those they are neither
     * capped at 2 files nor assignable.
     */
    public static int getNavigationTitle(int mediaType) {
        switch (mediaType) {
            case 9:
                return R.string.file_picker_title_single;

            case 10:
                return R.string.file_picker_title_multiple;

            case 3:
            case 4:
            case 5:
            case 6:
            case 12:
                return R.string.upload_picker_add_files;

            case 11:
                return R.string.file_picker_choose_avatar_title;

            case 8:
                return R.string.upload_picker_assign_to_this_tag;

            case 1:
            case 2:
                return R.string.upload_picker_navigation_bar_title;
        }
        // Unknown types return 0, which is never a valid resource id.
        return 0;
    }

    public static int getMaxFileCount(int mediaPickerType) {
        switch (mediaPickerType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return 2;
        }
        // Types outside the list are unlimited, using Integer.MAX_VALUE as the cap.
        return Integer.MAX_VALUE;
    }

    public static int getSelectionMode(int mediaPickerType) {
        switch (mediaPickerType) {
            case 7:
            case 11:
                return 1;
        }
        // -1 for every type other than 7 and 11.
        return -1;
    }

    public static int getSourceDeviceTitle(int mediaType) {
        if (mediaType == 1
                || mediaType == 2) {
            return R.string.media_picker_source_device_upload_picker;
        }
        return R.string.media_picker_source_device;
    }

    public static int getExternalServicesTitle(int mediaType) {
        if (mediaType == 1
                || mediaType == 2) {
            return R.string.media_picker_source_external_services_upload_picker;
        }
        return R.string.media_picker_source_external_services;
    }

    /**
     * Returns fixed flag values chosen per type; any type not listed gets 32.
     */
    public static int getPickerFlags(int mediaType) {
        switch (mediaType) {
            case 3:
            case 5:
            case 8:
            case 12:
                return 59;

            case 9:
            case 10:
                return 27;

            case 11:
                return 43;
        }
        return 32;
    }

    public static int getUploadSourceHint(int mediaType) {
        switch (mediaType) {
            case 2:
            case 1:
                return R.string.media_picker_upload_source_hint;
        }
        // 0, no resource, for every type other than 1 and 2.
        return 0;
    }

    public static boolean isAssignableType(int mediaType) {
        switch (mediaType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 8:
            case 11:
            case 12:
                return true;
        }
        return false;
    }

    public static boolean isCoverType(int mediaType) {
        return mediaType == 12;
    }

    public static boolean isCropRequired(int mediaType) {
        // Types 7 and 11 also get selection mode 1; type 9 needs a crop without it.
        switch (mediaType) {
            case 7:
            case 9:
            case 11:
                return true;
        }
        return false;
    }

    public static boolean isSingleSource(int mediaType) {
        return mediaType == 1;
    }
}

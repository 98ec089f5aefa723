/*
 * Maps each onboarding setting key string to a function that produces that setting's default from
 * a Context. The two display flags default to Boolean.FALSE, and the other constants read a string
 * resource. resolve runs the function on each call, so string defaults follow the context's
 * current resources. Callers receive Object and must cast it to Boolean or String according to the
 * key.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;

public enum OnboardingStringKey {
    /**
     * The flag defaults return Boolean.FALSE without touching the context, so they work with any
     * context argument.
     */
    DISPLAY_WELCOME_POP_UP("display_welcome_pop_up", context -> Boolean.FALSE),
    WELCOME_POP_UP_TITLE("welcome_pop_up_title", context -> context.getString(R.string.onboarding_gallery_welcome_title)),
    WELCOME_POP_UP_BODY("welcome_pop_up_body", context -> context.getString(R.string.onboarding_gallery_welcome_description)),
    SETTINGS_SHORTCUT_DIALOG_TITLE("settings_shortcut_dialog_title", context -> context.getString(R.string.camera_shortcut_permissions_title)),
    SETTINGS_SHORTCUT_DIALOG_BODY("settings_shortcut_dialog_body", context -> context.getString(R.string.camera_shortcut_permissions_description)),
    SETTINGS_SHORTCUT_DIALOG_POSITIVE_BUTTON("settings_shortcut_dialog_cta1", context -> context.getString(R.string.camera_shortcut_permissions_allow)),
    SETTINGS_SHORTCUT_OPTION_NAME("settings_shortcut_option_name", context -> context.getString(R.string.account_camera_shortcut_title)),
    SETTINGS_SHORTCUT_OPTION_NAME_BRIROTIX("settings_shortcut_option_name_brirotix", context -> context.getString(R.string.account_camera_shortcut_title_brirotix)),
    DISPLAY_CAMERA_DIALOG("display_camera_dialog", context -> Boolean.FALSE),
    CAMERA_DIALOG_TITLE("camera_dialog_title", context -> context.getString(R.string.camera_dialog_title)),
    CAMERA_DIALOG_BODY("camera_dialog_body", context -> context.getString(R.string.camera_dialog_body)),
    CAMERA_DIALOG_CTA1("camera_dialog_cta1", context -> context.getString(R.string.camera_dialog_cta1)),
    CAMERA_DIALOG_CTA2("camera_dialog_cta2", context -> context.getString(R.string.camera_dialog_cta2)),
    MI_DRIVE_HELP_TITLE("midrive_help_title", context -> context.getString(R.string.tip_midrive_info_title)),
    MI_DRIVE_HELP_BODY("midrive_help_body", context -> context.getString(R.string.tip_midrive_info_body));

    public final String key;
    /**
     * Typed as BitmapTransformation from Context to Object; here it is used only through apply,
     * inside resolve.
     */
    public final BitmapTransformation<Context, Object> resolver;

    OnboardingStringKey(String key, BitmapTransformation<Context, Object> resolver) {
        this.key = key;
        this.resolver = resolver;
    }

    public Object resolve(Context context) {
        return resolver.apply(context);
    }

    public String getKey() {
        return key;
    }
}

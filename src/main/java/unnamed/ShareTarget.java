package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Share target described by its label, which toString returns. A target of the share screen's
 * list also has its type (0 an app, 1 the create-link entry), icon and, for an app, the activity
 * it opens.
 */
public class ShareTarget implements Serializable {

    public final String label;
    public final int type;
    public final transient ComponentName component;
    public final transient Drawable icon;

    public ShareTarget(String label) {
        this(0, null, label, null);
    }

    /**
     * The app of a resolved share activity, with the label and icon the package manager gives it.
     */
    public ShareTarget(ResolveInfo info, PackageManager pm) {
        this(0, info, info.loadLabel(pm).toString(), info.loadIcon(pm));
    }

    /**
     * Without a resolve info the target opens no activity.
     */
    public ShareTarget(int type, ResolveInfo info, String label, Drawable icon) {
        this.type = type;
        this.component = info != null
                ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name) : null;
        this.label = label;
        this.icon = icon;
    }

    /**
     * Each factory call builds a new instance. There is no equals override, so two singleItem()
     * results are not equal.
     */
    public static ShareTarget singleItem() {
        return new ShareTarget("Single Item");
    }

    public static ShareTarget multipleItems() {
        return new ShareTarget("Multiple Items");
    }

    public static ShareTarget collection() {
        return new ShareTarget("Collection");
    }

    public static ShareTarget referralLink() {
        return new ShareTarget("Referral Link");
    }

    /**
     * The one instance for a target that no package maps to, so that equals finds it.
     */
    private static final ShareTarget UNKNOWN = new ShareTarget("Unknown");

    public static ShareTarget unknown() {
        return UNKNOWN;
    }

    public static ShareTarget twitter() {
        return new ShareTarget("Twitter");
    }

    public static ShareTarget facebook() {
        return new ShareTarget("Facebook");
    }

    public static ShareTarget email() {
        return new ShareTarget("Email");
    }

    public static ShareTarget sms() {
        return new ShareTarget("SMS");
    }

    /**
     * The target of an app's exact package name, or unknown() for any other package or null.
     */
    public static ShareTarget fromPackageName(String packageName) {
        if (packageName == null) {
            return UNKNOWN;
        }
        switch (packageName) {
            case "com.twitter.android":
                return twitter();
            case "com.facebook.katana":
                return facebook();
            case "com.google.android.gm":
            case "com.android.email":
                return email();
            case "com.android.mms":
            case "com.google.android.apps.messaging":
                return sms();
            default:
                return UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}

package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * From API 21 a controller that holds the media content control permission in its running
 * process is trusted as well.
 */
public class TrustCheckerApi21 extends TrustCheckerLegacy {

    public TrustCheckerApi21(Context context) {
        super(context);
    }

    @Override
    public boolean check(SessionUserManager.UserInfoImpl userInfo) {
        return context.checkPermission(PERMISSION_MEDIA_CONTENT_CONTROL, userInfo.getPid(), userInfo.getUid())
                == PackageManager.PERMISSION_GRANTED || super.check(userInfo);
    }
}

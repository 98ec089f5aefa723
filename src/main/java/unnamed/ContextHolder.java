/*
 * Gives static access to the application Context and its ContentResolver, both fetched from the
 * BriroTixApplication instance on every call.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import com.brirotix.BriroTixApplication;

public class ContextHolder {

    public static Context getAppContext() {
        return BriroTixApplication.getInstance().getApplicationContext();
    }

    public static ContentResolver getContentResolver2() {
        return getAppContext().getContentResolver();
    }
}

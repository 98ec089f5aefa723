/*
 * Holds one process-wide Context in a static singleton; setContext stores the application context
 * of what it is given, or null when given null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static AppContextHolder instance = new AppContextHolder();

    public Context context;

    public static AppContextHolder getInstance() { return instance; }

    public void setContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public Context getContext() { return context; }
}

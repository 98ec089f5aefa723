package unnamed;

import android.os.Bundle;

/**
 * {@link ResultData} holding a request code, a key, a result code and a {@link Bundle} of extras.
 */
public class PendingResult implements ResultData {

    /**
     * No constructor sets these. Until assigned, the codes are 0 and key and extras are null.
     */
    public int requestCode;

    public String key;

    public int resultCode;

    public Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public String getKey() {
        return key;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

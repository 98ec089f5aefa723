package unnamed;

import android.os.Bundle;

/**
 * An activity result as kept for later delivery: its request code, key, result code and extras.
 */
public interface ResultData {

    Bundle getExtras();

    String getKey();

    int getResultCode();

    int getRequestCode();
}

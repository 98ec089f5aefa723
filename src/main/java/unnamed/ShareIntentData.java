package unnamed;

import android.content.Intent;

import java.util.List;

/**
 * What the share screen offers: the share intent, the apps to share to and the batch of
 * uploads that sharing starts.
 */
public class ShareIntentData {

    public Intent intent;
    public List<ShareTarget> targets;
    public PendingUploadBatch batch;
}

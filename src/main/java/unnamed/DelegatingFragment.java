/*
 * Forwards activity results and resume events to a ResultDelegate created in onCreate, which runs
 * before either callback. Each override calls super first and then hands the same arguments to the
 * delegate.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class DelegatingFragment extends Fragment {

    public ResultDelegate delegate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new ResultDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.handleResume();
    }
}

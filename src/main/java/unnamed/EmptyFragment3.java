package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public class EmptyFragment3 extends BlurDialogFragment {

    public final FragmentPresenter presenter;

    public EmptyFragment3() {
        // The presenter takes a reference to createPresenter rather than its result.
        presenter = new FragmentPresenter(this, this::createPresenter);
    }

    public FragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater in, ViewGroup parent, Bundle bundle) {
        // The view is not attached here; the parent only supplies layout parameters.
        return in.inflate(R.layout.empty_fragment, parent, false);
    }

    public FragmentRoute createPresenter() {
        throw null;
    }
}

package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragment builders: setters of a subclass B put values into args, and build() makes
 * the fragment F with args as its arguments.
 */
public abstract class FragmentBuilder<B extends FragmentBuilder<B, F>, F extends Fragment> {

    public final Bundle args = new Bundle();

    public abstract F build();
}

/*
 * LiveData subclass that overrides j and l as public methods forwarding to the superclass.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class ObservableValue<T> extends LiveData<T> {

    @Override
    public void j(T value) {
        super.j(value);
    }

    @Override
    public void l(T value) {
        super.l(value);
    }
}

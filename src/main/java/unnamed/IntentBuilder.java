package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that opens one activity or service, with its flags and extras.
 */
public abstract class IntentBuilder<I extends IntentBuilder<I>> {

    public final Context context;
    public final Intent intent;

    public IntentBuilder(Context context, Class<?> targetClass) {
        this.context = context;
        this.intent = new Intent(context, targetClass);
    }

    public Intent build() {
        return intent;
    }

    @SuppressWarnings("unchecked")
    public I flags(int flags) {
        // setFlags replaces any flags set earlier instead of adding to them.
        intent.setFlags(flags);
        return (I) this;
    }

    @SuppressWarnings("unchecked")
    public I put(String name, String value) {
        intent.putExtra(name, value);
        return (I) this;
    }
}

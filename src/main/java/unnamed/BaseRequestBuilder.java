package unnamed;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseRequestBuilder<I extends BaseRequestBuilder<I>> extends IntentBuilder<I> {
	public Bundle extras;

	public BaseRequestBuilder(Context context, Class<?> targetClass) {
		super(context, targetClass);
	}

	/**
	 * Starts the target without a request code: -1 stands for none, and subclasses must handle it.
	 */
	public final void start() {
		setSelection(-1);
	}

	public abstract void setSelection(int index);
}

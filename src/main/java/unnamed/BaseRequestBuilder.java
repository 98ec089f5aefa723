package unnamed;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseRequestBuilder<I extends BaseRequestBuilder<I>> extends IntentBuilder<I> {
	public Bundle extras;

	public BaseRequestBuilder(Context context, Class<?> targetClass) {
		super(context, targetClass);
	}

	/**
	 * The index -1 stands for no selection, and subclasses must handle it.
	 */
	public final void clearSelection() {
		setSelection(-1);
	}

	public abstract void setSelection(int index);
}

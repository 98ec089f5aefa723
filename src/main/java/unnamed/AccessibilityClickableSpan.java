/*
 * A clickable text span that, when clicked, asks the stored accessibility node to perform its
 * stored action code, passing this span's id in a bundle under a fixed key.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final AccessibilityNodeInfoCompat actionHandler;
    public final int actionCode;
    public final int spanId;

    public AccessibilityClickableSpan(int spanId, AccessibilityNodeInfoCompat actionHandler, int actionCode) {
        this.spanId = spanId;
        this.actionHandler = actionHandler;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.actionHandler.performAction(this.actionCode, bundle);
    }
}

/*
 * Turns a touch into a key press. It marks the view pressed, stops parents from taking the
 * gesture, plays a tap haptic and sends key-down. After the system long-press timeout on the main
 * thread, it sends key-up with the original down time and unpresses the view.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.TimeUnit;

public final class LongPressHandler extends TouchKeyListener {
    public LongPressHandler(ResultCallback<KeyEvent> eventSink, int keyCode) {
        super(eventSink, keyCode);
    }

    @Override
    public Disposable createRecognizer(View view) {
        long time = uptime();
        view.setPressed(true);
        view.getParent().requestDisallowInterceptTouchEvent(true);

        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        sendKeyEvent(time, time, KeyEvent.ACTION_DOWN, 0);
        // Disposing the returned subscription before the timeout cancels the pending key-up.
        return Observable.timer(ViewConfiguration.getLongPressTimeout(),
                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).doOnComplete(() -> onLongPressFired(time, view)).subscribe();
    }

    private void onLongPressFired(long time, View view) throws Exception {
        sendKeyEvent(time, uptime(), KeyEvent.ACTION_UP, 0);
        view.setPressed(false);
    }
}

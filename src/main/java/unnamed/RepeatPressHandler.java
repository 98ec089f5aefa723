/*
 * Turns a held touch into a key-repeat sequence. createRecognizer marks the view pressed and sends
 * ACTION_DOWN. It then sends ACTION_MULTIPLE on the main thread, first after the system key-repeat
 * timeout and then after each repeat delay. Disposing the returned handle unpresses the view and
 * sends ACTION_UP.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.concurrent.TimeUnit;

public final class RepeatPressHandler extends TouchKeyListener {

    public RepeatPressHandler(ResultCallback<KeyEvent> sink, int keyCode) {
        super(sink, keyCode);
    }

    private void releasePress(View view, long eventTime) throws Exception {
        view.setPressed(false);
        sendKeyEvent(eventTime, uptime(), KeyEvent.ACTION_UP, 0);
    }

    private void repeatPress(long eventTime, Long repeatCount) throws Exception {
        // interval counts from 0, so the first repeat carries a count of 1.
        sendKeyEvent(eventTime, uptime(), KeyEvent.ACTION_MULTIPLE, repeatCount.intValue() + 1);
    }

    @Override
    public Disposable createRecognizer(View view) {
        long eventTime = uptime();
        view.setPressed(true);
        // Stops parent containers from taking over the gesture while the key is held.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        sendKeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, 0);
        return Observable.interval(
            ViewConfiguration.getKeyRepeatTimeout(),
            ViewConfiguration.getKeyRepeatDelay(),
            TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
        ).doOnDispose(() -> releasePress(view, eventTime)).subscribe(repeatCount -> repeatPress(eventTime, repeatCount));
    }
}

/*
 * Turns a touch gesture on a view into key events carrying keyCode. On ACTION_DOWN the subclass's
 * createRecognizer starts watching the view and may send events to keyEventSink through
 * sendKeyEvent. ACTION_UP or ACTION_CANCEL disposes it.
 */
package unnamed;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchKeyListener implements View.OnTouchListener {
    public final ResultCallback<KeyEvent> keyEventSink;
    public final int keyCode;
    /**
     * Starts as an empty Disposable so that an up or cancel with no earlier down still has
     * something to dispose.
     */
    public Disposable touchRecognizer = Disposables.empty();

    /**
     * @param keyCode one of {@code KEYCODE_*} constants from {@link KeyEvent}
     */
    public TouchKeyListener(ResultCallback<KeyEvent> keyEventSink, int keyCode) {
        this.keyEventSink = keyEventSink;
        this.keyCode = keyCode;
    }

    public abstract Disposable createRecognizer(View view);

    public final void sendKeyEvent(long downTime, long eventTime, int action, int repeatCount) {
        keyEventSink.onResult(new KeyEvent(downTime, eventTime, action, keyCode, repeatCount));
    }

    public final long uptime() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchRecognizer = createRecognizer(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchRecognizer.dispose();
                break;
        }
        // Consuming the down is what makes the view deliver the later up or cancel.
        return true;
    }
}

/*
 * Dialog fragment whose background is a blurred, dimmed snapshot of the hosting activity's content
 * view. onStart finds that view, listens for its layout changes and starts a blur; onStop detaches
 * the listener and clears targetView, which stops further blurs. pendingBlurs coalesces requests:
 * only the first request starts work, and requests that arrive meanwhile collapse into one extra
 * pass when the result lands in onBlurFinished.
 */
package unnamed;

import android.util.TimingLogger;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.app.AppActivity;

public class BlurDialogFragment extends AppDialogFragment {

    public View.OnLayoutChangeListener layoutListener;

    public View targetView;

    public int pendingBlurs;

    public int dimColor;

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        targetView.post(this::blurBackground);
    }

    public void onBlurFinished(Drawable result) {
        View view = getView();
        if (view != null) {
            if (result != null) {
                view.setBackground(result);
            }

            // A count still above zero after this decrement means layout changed during the blur,
            // so the counter is reset and one fresh blur starts; for example, three requests
            // during one pass leave the count at 4, and this decrement yields 3, giving one rerun
            // rather than three.
            if (--pendingBlurs != 0) {
                pendingBlurs = 0;
                blurBackground();
            }
        }
    }

    public void blurBackground() {
        View target = this.targetView;
        int targetWidth = (target != null) ? target.getWidth() : 0;
        int targetHeight = (target != null) ? target.getHeight() : 0;
        // Skips when the view is missing, has zero width or height, or the fragment is not active.
        if (targetWidth * targetHeight == 0 || !this.isActive()) {
            return;
        }

        pendingBlurs++;
        if (pendingBlurs != 1) {
            return;
        }

        View view = getView();
        // Shows a plain dim color as a placeholder until the first blurred drawable is ready.
        if (getDialog() != null && view != null && view.getBackground() == null) {
            view.setBackground(new SolidColorDrawable(dimColor));
        }

        TimingLogger timer = new TimingLogger("BlurDialogFragment", "blur");
        // The snapshot is drawn at one tenth scale, for example a 1080x1920 view gives a 108x192
        // bitmap, which keeps the blur cheap; the background color fills it first and the dim
        // color is laid over the drawn view.
        Bitmap bitmap = Bitmap.createBitmap((int) (0.1f * targetWidth), (int) (0.1f * targetHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(0.1f, 0.1f, 0f, 0f);
        canvas.drawColor(ContextColors.getColor(getContext(), R.color.main_background));
        targetView.draw(canvas);
        canvas.drawColor(dimColor);
        timer.addSplit("main draw");

        Resources resources = getResources();
        // The blur runs on the IoScheduler.computation() scheduler and the result is applied on the main thread.
        Observable.<Drawable>create(e -> {
                    AppLog.debug("BlurDialogFragment", "doInBackground()");
                    StackBlur.blurRgb(bitmap, 4);
                    AppLog.debug("BlurDialogFragment", "onPostExecute()");
                    timer.addSplit("blur");
                    timer.dumpToLog();
                    e.onNext(new BitmapDrawable(resources, bitmap));
                })
                .subscribeOn(IoScheduler.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBlurFinished);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.BlurDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppActivity activity = (AppActivity) getActivity();
        targetView = activity.getContentView();
        if (targetView != null) {
            targetView.addOnLayoutChangeListener(layoutListener = this::onLayoutChanged);
        }
        blurBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (targetView != null) {
            targetView.removeOnLayoutChangeListener(layoutListener);
            targetView = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dimColor = ContextColors.getColor(view.getContext(), R.color.dialog_dim_light);
    }
}

/*
 * Takes a bitmap snapshot of a view and wraps it in an ImageView positioned at the mapped bounds,
 * interpolates matrices for animators, and merges two animators. createSnapshot builds the matrix
 * and hands it to captureBitmap. captureBitmap may briefly move a detached view into the scene
 * root's overlay to draw it, then puts the view back at its old index.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewSnapshotUtils
{
    /**
     * These flags are computed once from SDK_INT in the static block and pick the API-dependent
     * paths in captureBitmap.
     */
    public static final boolean isJellyBeanMr2OrLater;
    public static final boolean isKitKatOrLater;
    public static final boolean isPieOrLater;

    /**
     * Linearly interpolates each of the nine matrix values. The arrays and the result are reused,
     * so the same Matrix object is returned on every call and its contents change on the next
     * evaluate.
     */
    public static class MatrixEvaluator implements TypeEvaluator<Matrix> {

        // Values for current matrix
        public final float[] startValues = new float[9];

        // Values for target matrix
        public final float[] endValues = new float[9];

        // Final matrix
        public final Matrix result = new Matrix();

        public MatrixEvaluator() {
        }

        @Override
        public Matrix evaluate(float f, Matrix matrix2, Matrix matrix3)
        {
            float f2;
            matrix2.getValues(this.startValues);
            matrix3.getValues(this.endValues);
            // The blend is written back into endValues; for example, a start of 0, an end of 10
            // and a fraction of 0.25 give 2.5.
            for (int i = 0; i < 9; i++) {
                float[] fArr = this.endValues;
                f2 = fArr[i];
                float delta = f2 - this.startValues[i];
                fArr[i] = this.startValues[i] + (delta * f);
            }
            result.setValues(this.endValues);
            return this.result;
        }
    }

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        isKitKatOrLater = sdkInt >= 19;
        isJellyBeanMr2OrLater = sdkInt >= 18;
        isPieOrLater = sdkInt >= 28;
    }

    /**
     * Captures a view snapshot into an ImageView laid out in the
     * coordinates of the scene root.
     *
     * @param sceneRoot Ancestor of view
     * @param view Target view
     * @param parent View whose scroll offset is applied
     * @return Snapshot view
     */
    public static View createSnapshot(ViewGroup sceneRoot, View view, View parent) {
        Matrix matrix = new Matrix();
        // Starts by undoing the parent's scroll offset, then the ViewUtils2 calls extend the
        // matrix before the view's bounds are mapped through it.
        matrix.setTranslate(-parent.getScrollX(), -parent.getScrollY());

        ViewUtils2.setInverseMatrix(view, matrix);

        ViewUtils2.setInverseMatrixFrom(sceneRoot, matrix);

        RectF dst = new RectF(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
        matrix.mapRect(dst);

        int left = Math.round(dst.left);
        int top = Math.round(dst.top);
        int right = Math.round(dst.right);
        int bottom = Math.round(dst.bottom);
        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap snapshot = captureBitmap(view, matrix, dst, sceneRoot);
        if (snapshot != null) {
            imageView.setImageBitmap(snapshot);
        }
        // The ImageView is measured and laid out directly at the rounded mapped bounds, without
        // needing a parent layout pass.
        imageView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        imageView.layout(left, top, right, bottom);
        return imageView;
    }

    /**
     * Returns null when the view is detached and the scene root is not attached, or when the
     * mapped size rounds to zero or less.
     */
    public static Bitmap captureBitmap(View view, Matrix matrix, RectF dst, ViewGroup sceneRoot) {
        boolean z;
        boolean z2;
        ViewGroup viewGroup;
        int index;
        if (isKitKatOrLater) {
            z = !view.isAttachedToWindow();
            z2 = sceneRoot != null ? sceneRoot.isAttachedToWindow() : false;
        } else {
            z = false;
            z2 = false;
        }
        // A view that is not attached is added to sceneRoot's overlay so it can draw. Its parent
        // and index are recorded so it can be restored afterwards.
        if (isJellyBeanMr2OrLater && z) {
            if (z2) {
                viewGroup = (ViewGroup) view.getParent();
                index = viewGroup.indexOfChild(view);
                sceneRoot.getOverlay().add(view);
            } else {
                return null;
            }
        } else {
            viewGroup = null;
            index = 0;
        }

        Bitmap bitmap = null;

        // Dimensions of snapshot
        int cloneWidth = Math.round(dst.width());
        int cloneHeight = Math.round(dst.height());
        if (cloneWidth > 0 && cloneHeight > 0) {
            // Limit the bitmap to about one million pixels
            float scale = Math.min(1.0f, 1048576.0f / (cloneWidth * cloneHeight));
            cloneWidth = Math.round(cloneWidth * scale);
            cloneHeight = Math.round(cloneHeight * scale);

            float translateX = -dst.left;
            float translateY = -dst.top;
            // Shifts the mapped top-left corner to the bitmap origin, then shrinks by the same
            // scale applied to the bitmap size.
            matrix.postTranslate(translateX, translateY);
            matrix.postScale(scale, scale);
            // From API 28, the view is recorded into a Picture and the bitmap is created from it.
            // Earlier versions draw straight into an ARGB_8888 bitmap.
            if (isPieOrLater) {
                final Picture picture = new Picture();
                final Canvas offscreen = picture.beginRecording(cloneWidth, cloneHeight);
                offscreen.concat(matrix);
                view.draw(offscreen);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = Bitmap.createBitmap(cloneWidth, cloneHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.concat(matrix);
                view.draw(canvas);
            }
        }
        // Undoes the overlay move above, so the view returns to its original parent at its
        // original index.
        if (isJellyBeanMr2OrLater && z) {
            sceneRoot.getOverlay().remove(view);
            viewGroup.addView(view, index);
        }
        return bitmap;
    }

    /**
     * Either argument may be null, in which case the other is returned as is. Only two non-null
     * animators are wrapped in a set that plays them together.
     */
    public static Animator mergeAnimators(Animator animator, Animator animator2) {
        if (animator == null) {
            return animator2;
        }
        if (animator2 == null) {
            return animator;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, animator2);
        return animatorSet;
    }
}

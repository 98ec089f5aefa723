package unnamed;

import android.os.Bundle;

import com.brirotix.ui.components.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class RotationState implements GpuImageBinder {
    public int rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public GPUImageView imageView;
    public RotationState(int rotation, boolean hFlip, boolean vFlip) {
        this.rotation = rotation;
        this.flipHorizontal = hFlip;
        this.flipVertical = vFlip;
    }

    @Override
    public Dispatchable getState() {
        if (imageView != null && (rotation != 0 || flipHorizontal || flipVertical)) {
            return new RotationSnapshot(rotation, flipHorizontal, flipVertical);
        }
        return null;
    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public void attach(GPUImageView imageView, FrameLayout hostView) {
        this.imageView = imageView;
        applyRotation();
    }

    @Override
    public void restoreState(Bundle bundle) {

    }

    public void toggleFlipHorizontal() {
        flipHorizontal = !flipHorizontal;
        applyRotation();
    }

    public void toggleFlipVertical() {
        flipVertical = !flipVertical;
        applyRotation();
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void rotateLeft() {
        rotation = rotation + 270;
        applyRotation();
    }

    public void rotateRight() {
        rotation = rotation + 90;
        applyRotation();
    }

    public final void applyRotation() {
        // Flipping both axes is the same as a half turn.
        if (flipHorizontal && flipVertical) {
            rotation += 180;
            flipHorizontal = false;
            flipVertical = false;
        }
        if (rotation >= 360) {
            rotation -= 360;
        }
        if (imageView != null) {
            imageView.getGPUImage().setRotation(Rotation.fromInt(rotation), flipHorizontal, flipVertical);
            imageView.requestRender();
        }
    }

    @Override
    public void unregister() {
        if (imageView != null) {
            imageView.getGPUImage().setRotation(Rotation.fromInt(0), false, false);
            imageView.requestRender();
            imageView = null;
        }
    }
}

/*
 * Holds the image-editing canvas: onViewCreated finds the GPUImageView and overlay, creates the
 * BitmapEditor and sets the background, and every other method needs that step done first because
 * those fields start null. loadImage and applyToGpuImage both run Dispatchable edits against the
 * one shared BitmapEditor and then push its bitmap to the view, so the view shows the editor's
 * latest state.
 */
package com.brirotix.imageediting.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import unnamed.BitmapEditor;
import unnamed.Dispatchable;
import unnamed.GpuImageBinder;
import unnamed.BaseRouteFragment;
import unnamed.AppViewUtils;

public class ImageFragment extends BaseRouteFragment {

	public GPUImageView gpuImageView;
	public FrameLayout overlayLayout;
	public BitmapEditor bitmapEditor;
	public BitmapEditor.OnImageLoadedListener onImageLoadedListener;

	public void applyToGpuImage(Dispatchable gpuImageDispatchable) {
		gpuImageDispatchable.dispatch(bitmapEditor);
		gpuImageView.setImage(bitmapEditor.getBitmap());
	}

	public void loadImage(String path, List<Dispatchable> list) {
		// Copies the list so changes the caller makes to it after this call do not alter what the
		// queued task applies.
		List<Dispatchable> dispatchables = new ArrayList<>(list);

		// The work runs later on the view's message queue, and the listener fires only after the
		// decoded file, all edits and the view update are done.
		gpuImageView.post(() -> {
			bitmapEditor.setImage(BitmapFactory.decodeFile(path));
			for(Dispatchable dispatchable : dispatchables) {
				dispatchable.dispatch(bitmapEditor);
			}
			gpuImageView.setImage(bitmapEditor.getBitmap());
			if (onImageLoadedListener != null) {
				onImageLoadedListener.onImageLoaded();
			}
		});
	}

	public void attachViews(GpuImageBinder gpuImageBinder) {
		gpuImageBinder.attach(gpuImageView, overlayLayout);
	}

	public void setImageLoadedListener(BitmapEditor.OnImageLoadedListener onImageLoadedListener) {
		this.onImageLoadedListener = onImageLoadedListener;
	}

	public void removeCallback(GpuImageBinder gpuImageBinder) {
		gpuImageBinder.unregister();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.image_editing_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		gpuImageView = AppViewUtils.findChildView(view, R.id.image_editing_main_image);
		overlayLayout = AppViewUtils.findChildView(view, R.id.editing_overlay);
		bitmapEditor = new BitmapEditor(view.getContext());
		gpuImageView.setScaleType(BitmapEditor.ScaleType.CENTER_INSIDE);
		// GPUImageView takes RGB components from 0 to 1, so all 1f gives white behind the scaled
		// image.
		gpuImageView.setBackgroundColor(1f, 1f, 1f);
	}
}

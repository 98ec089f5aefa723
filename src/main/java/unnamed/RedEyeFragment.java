/*
 * Red-eye editing screen. createFilter builds a RedEyeFilter whose callback calls detectFaces with
 * the GPU image view. While no eye data exists, detection runs on the AsyncTask thread pool over
 * the file at getSourceId(), using the filtered bitmap only for its size. onFacesDetected receives
 * the result on the main thread, stores it, hides the progress view and shows either the filter
 * controls or the empty view. The eye array is saved in instance state, so a recreated fragment
 * skips detection, and apply is offered only when at least one face was found.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.facedetector.FaceInfo;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class RedEyeFragment extends ImageEditFragment {

  public View emptyView;
  public View filterLayout;
  public View progressView;
  public RedEyeFilter editor;
  /**
   * Six floats per face, two eyes as (x, y, radius) relative to image size; null means detection
   * has not run yet, and empty means no faces were found.
   */
  public float[] faceInfos;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.image_editing_red_eyes, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    emptyView = AppViewUtils.findChildView(view, R.id.image_editing_red_eye_empty);
    progressView = AppViewUtils.findChildView(view, R.id.image_editing_red_eye_progress);
    filterLayout = AppViewUtils.findChildView(view, R.id.image_editing_filter_layout);
    filterLayout.setVisibility(View.GONE);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A saved null array leaves faceInfos null, so detectFaces runs detection again; a non-null
    // one is reused without detecting.
    if (savedInstanceState != null) {
      progressView.setVisibility(View.GONE);
      faceInfos = savedInstanceState.getFloatArray("EXTRA_FACE_INFOS");
      if (faceInfos != null && faceInfos.length > 0) {
        emptyView.setVisibility(View.GONE);
      } else {
        emptyView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public FilterChangedEvent createFilter(FilterType filterType) {
    // Also stores the filter in editor, which detectFaces and onFacesDetected use, so this must
    // run before either of them.
    return editor = new RedEyeFilter(this::detectFaces);
  }

  @Override
  public void updateViews() {
    super.updateViews();
    boolean visibility = faceInfos != null && faceInfos.length > 0;
    applyButton.setVisibleState(visibility);
  }

  @Override
  public void onApply() {
    if (faceInfos != null && faceInfos.length > 0) {
      applyChanges();
    } else {
      navigateBack();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putFloatArray("EXTRA_FACE_INFOS", faceInfos);
  }

  @Override
  public FilterType getFilterType() {
    return FilterType.RED_EYE;
  }

  public final void onFacesDetected(float[] faceInfos) {
    this.faceInfos = faceInfos;
    progressView.setVisibility(View.GONE);

    // The array is never null here, because convertFaces returns an empty array rather than null.
    if (faceInfos.length > 0) {
      editor.setParams(faceInfos);
      filterLayout.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
    }

    invalidateToolbar();
  }

  /**
   * Three cases: null starts detection, non-empty pushes the saved eyes to the filter, and empty
   * does nothing.
   */
  public final void detectFaces(GPUImageView image) {
    if (faceInfos == null) {
      Bitmap bitmap = image.getGPUImage().getBitmapWithFilterApplied();
      FaceDetectionTask faceDetectionTask = new FaceDetectionTask(requireContext().getApplicationContext(), getSourceId(),
              bitmap.getWidth(),
              bitmap.getHeight(),
              this::onFacesDetected);
      faceDetectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else if (faceInfos.length > 0) {
      filterLayout.setVisibility(View.VISIBLE);
      editor.setParams(faceInfos);
    }
  }

  public static class FaceDetectionTask extends AsyncTask<Void, Void, Void> {

    public FaceDetectorEngine detector;
    public final ResultCallback<float[]> callback;
    public final String imagePath;
    public final float imageWidth, imageHeight;
    public float[] faces;

    public FaceDetectionTask(Context context, String imagePath, float imageWidth, float imageHeight,
                      ResultCallback<float[]> callback) {
      this.imagePath = imagePath;
      this.callback = callback;
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;

      detector = new FaceDetectorEngine(context);
    }

    @Override
    public Void doInBackground(Void... voids) {
      long start = System.currentTimeMillis();
      Uri uri = Uri.fromFile(new File(imagePath));
      List<FaceInfo> faces = detector.detectFaces(uri);
      this.faces = convertFaces(faces);
      long delay = System.currentTimeMillis() - start;
      AppLog.debug("FaceDetectionTask", "time: %d", delay);
      return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // The detector is released on the main thread once detection has finished, before the
      // callback receives the eyes.
      detector.release();
      callback.onResult(faces);
    }

    // Converts each face into two eyes, stored as (x, y, radius) in relative image coordinates.
    public final float[] convertFaces(List<FaceInfo> faceInfos) {

      if (faceInfos == null) {
        return new float[0];
      }

      // A face at x=100, y=200, size 200x200 in a 1000x1000 image with angleZ 0 gives a center of
      // (0.2, 0.3), offset 0.04 and radius 0.03, so the eyes are (0.16, 0.3, 0.03) and (0.24, 0.3,
      // 0.03).
      float[] faces = new float[faceInfos.size() * 6];

      for (int i = 0; i < faceInfos.size(); i++) {

        FaceInfo faceInfo = faceInfos.get(i);
        float left = faceInfo.x;
        float top = faceInfo.y;
        float width = faceInfo.width;
        // Y is divided by the image height and x by the width, so points inside the image fall in
        // 0..1.
        float centerY = (top + faceInfo.height / 2.0F) / this.imageHeight;
        float relativeWidth = width / this.imageWidth;
        float angle = (float) Math.toRadians(faceInfo.angleZ);
        float faceWidthFactor = 0.2f;

        double centerX = (left + width / 2.0F) / this.imageWidth;
        double eyeOffset = faceWidthFactor * relativeWidth;
        float eyeRadius = relativeWidth * 0.15F;

        // The eyes sit on opposite sides of the center along the face's rotation: cos moves x and
        // sin moves y, with opposite signs for the second eye.
        faces[i * 6 + 0] = (float) (centerX - Math.cos(angle) * eyeOffset);
        faces[i * 6 + 1] = (float) (centerY + Math.sin(angle) * eyeOffset);
        faces[i * 6 + 2] = eyeRadius;
        faces[i * 6 + 3] = (float) (centerX + Math.cos(angle) * eyeOffset);
        faces[i * 6 + 4] = (float) (centerY - eyeOffset * Math.sin(angle));
        faces[i * 6 + 5] = eyeRadius;
      }

      return faces;
    }
  }
}

/*
 * Serves face detection over a binder. Each detection call decodes the image at the given URI
 * through ExifRotator.decodeBitmap, downsampled by the sample size. It then runs either the Play
 * services detector or the platform android.media detector and wraps every face found in a
 * FaceInfo. Both paths return null when the bitmap can't be decoded, and they log and swallow
 * OutOfMemoryError instead of throwing. isOperational builds a detector only to query it, then
 * releases it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.brirotix.facedetector.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectorBinder
    extends FaceDetectorStub.Stub {
  public final Context context;

  public FaceDetectorBinder(Context context) {
    this.context = context;
  }

  /**
   * The platform detector used by detectFacesFallback accepts RGB_565 bitmaps. Scaling and
   * dithering are turned off so the decoder keeps the pixels as sampled. A sample size of 4
   * decodes about a quarter of the width and height.
   */
  public final BitmapFactory.Options createDecodeOptions(int sampleSize) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inScaled = false;
    options.inDither = false;
    options.inSampleSize = sampleSize;
    return options;
  }

  /**
   * Each call builds a new detector, and the caller must release it.
   */
  public final FaceDetector createFaceDetector() {
    return new FaceDetector.Builder(this.context)
        .setTrackingEnabled(false)
        .setMode(1)
        .setClassificationType(0)
        .build();
  }

  @Override
  public List<FaceInfo> detectFaces(Uri uri, int sampleSize)
      throws RemoteException  {
    AppLog.debug("FaceDetectorServiceBinder", "Starting face detection for %s (sample size: %d)", new Object[] {uri, Integer.valueOf(sampleSize)});
    Bitmap bitmap = ExifRotator.decodeBitmap(this.context, uri, createDecodeOptions(sampleSize));
    List<FaceInfo> faces = null;
    // A null result means the image could not be decoded. When decoding works but no faces are
    // found, the caller gets an empty list instead.
    if (bitmap == null) {
      return null;
    }
    FaceDetector detector = createFaceDetector();
    try {
      // Detection runs on a single frame built from the bitmap. The SparseArray is read by
      // position with valueAt, so its keys are ignored.
      SparseArray<Face> detected = detector.detect(new Frame.Builder().setBitmap(bitmap).build());
      faces = new ArrayList<>(detected.size());
      for (int i = 0; i < detected.size(); i++) {
        faces.add(new FaceInfo(detected.valueAt(i)));
      }
      AppLog.debug("FaceDetectorServiceBinder", "Detected %d faces with primary detector", faces.size());
    }
    catch (OutOfMemoryError ex) {
      // Returns faces as it stands. It is null if memory ran out before the list was created, and
      // otherwise holds the faces added so far.
      AppLog.warn("FaceDetectorServiceBinder", "oom: primary face detecting %dx%d bitmap", bitmap.getWidth(), bitmap.getHeight());
      return faces;

    }
    finally {
      // Runs on every exit path, including the return inside the catch, so the detector is
      // released in each case.
      detector.release();
    }
    return faces;

  }

  @Override
  public List<FaceInfo> detectFacesFallback(Uri uri, int sampleSize) throws RemoteException {
    AppLog.debug("FaceDetectorServiceBinder", "Starting face detection for %s (sample size: %d)", new Object[] {uri, Integer.valueOf(sampleSize)});
    Bitmap bitmap = ExifRotator.decodeBitmap(this.context, uri, createDecodeOptions(sampleSize));
    List<FaceInfo> faces = null;
    if (bitmap == null) {
      return null;
    }
    try {
      // Allows at most 200 faces. findFaces fills the array from the start and leaves unused slots
      // null, so the loop stops at the first null.
      android.media.FaceDetector detector = new android.media.FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 200);
      android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[200];
      detector.findFaces(bitmap, found);
      faces = new ArrayList<>();
      for (int i = 0; (i < 200) && (found[i] != null); i++) {
        faces.add(new FaceInfo(found[i]));
      }
      AppLog.debug("FaceDetectorServiceBinder", "Detected %d faces with fallback detector", faces.size());
    }
    catch (OutOfMemoryError ex) {
      // The error is not rethrown. faces stays null if memory ran out before the list was created.
      AppLog.warn("FaceDetectorServiceBinder", "oom: fallback face detecting %dx%d bitmap", bitmap.getWidth(), bitmap.getHeight());
    }
    return faces;
  }

  @Override
  public boolean isOperational()
      throws RemoteException {
    // Queries whether the Play services detector is ready. The detector is built only for this
    // query and released in finally.
    FaceDetector detector = createFaceDetector();
    try {
      boolean operational = detector.isOperational();
      return operational;
    }
    finally {
      detector.release();
    }
  }
}

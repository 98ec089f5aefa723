/*
 * Forwards face detection and readiness checks to the wrapped engine, passing the uri and the int
 * argument through unchanged.
 */
package unnamed;

import android.net.Uri;

import com.brirotix.facedetector.FaceInfo;

import java.util.List;

public class FaceDetectorAdapter extends FaceDetectorBase {

    public FaceDetectorEngine detector;

    public FaceDetectorAdapter(FaceDetectorEngine detector) {
        this.detector = detector;
    }

    @Override
    public List<FaceInfo> runDetector(Uri uri, int i) {
        return this.detector.detectFaces(uri, i);
    }

    public boolean isReady() {
        return this.detector.isReady();
    }
}

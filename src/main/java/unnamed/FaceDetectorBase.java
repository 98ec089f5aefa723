/*
 * Finds faces in a media item by calling the subclass's runDetector with growing scales of 1, 2,
 * 4, 8 and 16. It stops at the first run that returns a non-null list. Coordinates from a scaled
 * run are multiplied back by that scale through scaleFaces. The result is null if all five runs
 * fail, and an empty list counts as success.
 */
package unnamed;

import android.net.Uri;

import com.brirotix.facedetector.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class FaceDetectorBase {
    public List<FaceInfo> detectFaces(Uri mediaItemUri) {
        List<FaceInfo> faces = null;
        for (int index = 0; faces == null && index < 5; ++index) {
            // Index 0 to 4 gives scales 1, 2, 4, 8 and 16.
            int scale = (int)Math.pow(2, index);
            faces = runDetector(mediaItemUri, scale);
            AppLog.debug("FaceDetector", "face detector run %d/%d %s",  index + 1, 5, faces == null ? "failed" : "succeed");
            // Scaling is skipped for scale 1 or an empty list, since there is nothing to adjust.
            if (faces != null && !faces.isEmpty() && scale != 1) {
                faces = scaleFaces(faces, scale);
            }
        }
        return faces;
    }

    public final List<FaceInfo> scaleFaces(List<FaceInfo> faces, int scale) {
        List<FaceInfo> result = new ArrayList<FaceInfo>(faces.size());
        for (FaceInfo face : faces) {
            // Position and size are multiplied and angles are kept: x=50 at scale 4 becomes 200.
            result.add(new FaceInfo(
                    scale * face.x,
                    scale * face.y,
                    scale * face.width,
                    scale * face.height,
                    face.angleY,
                    face.angleZ));
        }

        return result;
    }

    public abstract List<FaceInfo> runDetector(Uri mediaItemUri, int originalScale);
}

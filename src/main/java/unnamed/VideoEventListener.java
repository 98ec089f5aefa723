/*
 * Callbacks for video rendering: the first frame drawn, surface size changes, and video size with
 * rotation and pixel aspect ratio.
 */
package unnamed;

public interface VideoEventListener {

    void onRenderedFirstFrame();

    void onSurfaceSizeChanged(int width, int height);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

}

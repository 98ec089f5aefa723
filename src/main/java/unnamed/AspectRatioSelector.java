package unnamed;

/**
 * Represents source, player renderer of which supports different aspect-ratios.
 */
abstract public class AspectRatioSelector extends ImageOrigin {

    /**
     * Returns the first of ImageSize.getLargerSizes() whose scaled video covers the target on the
     * limiting side, else the last size.
     */
    public ImageSize selectBestSize(TargetSize target) {
        ImageSize[] imageSizes = ImageSize.getLargerSizes();
        float targetAspectRatio = target.getWidth() / target.getHeight();
        float videoAspectRatio = getAspectRatio();

        /*
           aspectRatio directly decrease or increase corresponding size of video, so we could choose depending on
           aspectRatio instead of calculating real video sizes beforehand
         */
        for (ImageSize imageSize : imageSizes) {
            int qualityPx = imageSize.getPixelSize(); // px by long side
            float videoWidth;
            float videoHeight;
            if (videoAspectRatio > 1f) {
                // horizontal: width is bigger
                videoWidth = qualityPx;
                // Long side is qualityPx; e.g. 1280 at aspect 16/9 gives 1280×720.
                videoHeight = videoWidth / videoAspectRatio;
            } else {
                // vertical or square: height is bigger or equal
                videoHeight = qualityPx;
                videoWidth = videoHeight * videoAspectRatio;
            }

            // check if video, scaled to quality, covers the corresponding side (width or height) of target.
            // If yes: select current quality, if not: try higher quality
            if (target.isLandscape()) {
                // For a landscape target, a video narrower than the target must cover its height;
                // otherwise it must cover the width. Portrait targets use the same rule.
                if (videoAspectRatio < targetAspectRatio) {
                    if (videoHeight >= target.getHeight()) return imageSize;
                } else {
                    if (videoWidth >= target.getWidth()) return imageSize;
                }
            } else {
                if (videoAspectRatio < targetAspectRatio) {
                    if (videoHeight >= target.getHeight()) return imageSize;
                } else {
                    if (videoWidth >= target.getWidth()) return imageSize;
                }
            }
        }
        return imageSizes[imageSizes.length - 1];
    }

    abstract public float getAspectRatio();
}

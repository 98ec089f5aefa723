package unnamed;

import java.util.List;

/**
 * Editing controls for red-eye correction on detected faces.
 */
public interface RedEyeControl {
  mg6<ValueHolder<ChartData>> observeEditState();

  mg6<ValueHolder<CanvasDecoration>> observeEyes();

  mg6<EditedImage> observeBitmap();

  mg6<Boolean> observeLoading();

  sg6<List<DetectedFace>> getFaceList();

  void selectFace(DetectedFace face);

  void setStrength(float strength);

  void setBrushSize(int size);

  /**
   * faceId, blur and radius are boxed, so callers may pass null.
   */
  void applyEdit(EditTool editor, Integer faceId, Integer blur, Float radius);
}

/*
 * Contract for red-eye editing: observable edit state, eye decorations, bitmap and loading flag, a
 * face list, setters for face, strength and brush size, and applying an edit.
 */
package unnamed;

import java.util.List;

public interface RedEyeControl {
  Observable<Nullable<ChartData>> observeEditState();

  Observable<Nullable<CanvasDecoration>> observeEyes();

  Observable<EditState> observeBitmap();

  Observable<Boolean> observeLoading();

  Single<List<FaceResult>> getFaceList();

  void selectFace(FaceResult face);

  void setStrength(float strength);

  void setBrushSize(int size);

  void applyEdit(RedEyeSource editor, Integer faceId, Integer blur, Float radius);
}

package unnamed;

/**
 * The red-eye tool's settings as the user sets them: the brush size and the correction's
 * strength. The presenter keeps one and emits it after each change.
 */
public final class EditState {
    public int brushSize;
    public float strength;

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }
}

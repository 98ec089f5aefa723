package unnamed;

/**
 * Each method only fires one MediaEvents event and opens nothing itself. Several tools reuse an
 * unrelated event, for example openTiltShiftTool fires the swipe-redo event.
 */
public class EditorToolLauncher {
    public static void openTiltShiftTool() {
        MediaEvents.getSwipeRedoEvent().a();
    }

    public static void openFocusTool() {
        MediaEvents.getSwipeUndoEvent().a();
    }

    public static void openDraw() {
        // The label passed here names the editor screen in the event.
        MediaEvents.getNavigationImageEditorEvent("Draw").a();
    }

    public static void openText() {
        MediaEvents.getNavigationImageEditorEvent("Text").a();
    }

    public static void openOverlayTool() {
        MediaEvents.getSliderFrameWidthEvent().a();
    }

    public static void openFilterTool() {
        MediaEvents.getClickFrameColorEvent().a();
    }

    public static void openEffects() {
        MediaEvents.getNavigationImageEditorEvent("Effects").a();
    }

    public static void openCrop() {
        MediaEvents.getNavigationImageEditorEvent("Crop").a();
    }

    public static void openBasicTool() {
        MediaEvents.getImageEditorCancelChangesEvent().a();
    }

    public static void openAdjust() {
        MediaEvents.getNavigationImageEditorEvent("Adjust").a();
    }

    public static void openVignette() {
        MediaEvents.getNavigationImageEditorEvent("Vignette").a();
    }

    public static void openOrientation() {
        MediaEvents.getNavigationImageEditorEvent("Orientation").a();
    }

    public static void openBlur() {
        MediaEvents.getNavigationImageEditorEvent("Blur").a();
    }

    public static void openSharpness() {
        MediaEvents.getNavigationImageEditorEvent("Sharpness").a();
    }

    public static void openRedEye() {
        // Note that the label contains a space, unlike the method name.
        MediaEvents.getNavigationImageEditorEvent("Red Eye").a();
    }

    public static void openSkinTool() {
        MediaEvents.getImageEditorSaveChangesEvent().a();
    }

    public static void openFrames() {
        MediaEvents.getNavigationImageEditorEvent("Frames").a();
    }
}

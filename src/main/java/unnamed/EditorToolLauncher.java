/*
 * Static entry points that each send one media event when an image-editor tool is opened. Eleven
 * of them send a navigation event labelled with the tool's display text. The other six send events
 * whose getters are named for other actions: swipe redo and undo, frame width, frame colour, and
 * cancelling or saving changes.
 */
package unnamed;

public class EditorToolLauncher {
    /**
     * Sends the swipe-redo event, not a navigation event.
     */
    public static void openTiltShiftTool() {
        MediaEvents.getSwipeRedoEvent().send();
    }

    /**
     * Sends the swipe-undo event, not a navigation event.
     */
    public static void openFocusTool() {
        MediaEvents.getSwipeUndoEvent().send();
    }

    public static void openDraw() {
        MediaEvents.getNavigationImageEditorEvent("Draw").send();
    }

    public static void openText() {
        MediaEvents.getNavigationImageEditorEvent("Text").send();
    }

    /**
     * Sends the frame-width slider event, not a navigation event.
     */
    public static void openOverlayTool() {
        MediaEvents.getSliderFrameWidthEvent().send();
    }

    /**
     * Sends the frame-colour click event, not a navigation event.
     */
    public static void openFilterTool() {
        MediaEvents.getClickFrameColorEvent().send();
    }

    public static void openEffects() {
        MediaEvents.getNavigationImageEditorEvent("Effects").send();
    }

    public static void openCrop() {
        MediaEvents.getNavigationImageEditorEvent("Crop").send();
    }

    /**
     * Sends the cancel-changes event, not a navigation event.
     */
    public static void openBasicTool() {
        MediaEvents.getImageEditorCancelChangesEvent().send();
    }

    public static void openAdjust() {
        MediaEvents.getNavigationImageEditorEvent("Adjust").send();
    }

    public static void openVignette() {
        MediaEvents.getNavigationImageEditorEvent("Vignette").send();
    }

    public static void openOrientation() {
        MediaEvents.getNavigationImageEditorEvent("Orientation").send();
    }

    public static void openBlur() {
        MediaEvents.getNavigationImageEditorEvent("Blur").send();
    }

    public static void openSharpness() {
        MediaEvents.getNavigationImageEditorEvent("Sharpness").send();
    }

    public static void openRedEye() {
        // The label keeps its space and is passed exactly as written.
        MediaEvents.getNavigationImageEditorEvent("Red Eye").send();
    }

    /**
     * Sends the save-changes event, not a navigation event.
     */
    public static void openSkinTool() {
        MediaEvents.getImageEditorSaveChangesEvent().send();
    }

    public static void openFrames() {
        MediaEvents.getNavigationImageEditorEvent("Frames").send();
    }
}

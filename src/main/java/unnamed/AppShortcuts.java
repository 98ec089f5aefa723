/*
 * Sends one click event per named shortcut by passing a fixed label to
 * MediaEvents.getClickThisDayEvent and sending the event it returns. The methods differ only in
 * that label, and none takes arguments or returns a value.
 */
package unnamed;

public class AppShortcuts {
    public static void openCalendar() {
        MediaEvents.getClickThisDayEvent("Calendar").send();
    }

    public static void openMusic() {
        MediaEvents.getClickThisDayEvent("Music").send();
    }

    public static void openPhotos() {
        MediaEvents.getClickThisDayEvent("Photos").send();
    }

    public static void openShare() {
        MediaEvents.getClickThisDayEvent("Share").send();
    }

    public static void openSurprise() {
        MediaEvents.getClickThisDayEvent("Surprise").send();
    }

    public static void openVideo() {
        MediaEvents.getClickThisDayEvent("Video").send();
    }

    public static void openWatch() {
        MediaEvents.getClickThisDayEvent("Watch").send();
    }
}

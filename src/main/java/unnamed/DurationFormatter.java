/*
 * Formats a duration given in milliseconds as clock text, and adds an hour field only once the
 * duration reaches an hour.
 */
package unnamed;

import com.brirotix.util.text.Text;

public class DurationFormatter {
    public Text formatDuration(long millis) {
        // Any part of a second is dropped. For example, 3,725,000 ms is 3725 s, which gives hour
        // 1, min 2, sec 5 and the text 1:02:05, while 125,000 ms gives 2:05.
        int totalSeconds = (int) (millis / 1000);
        int hour = totalSeconds / 3600;
        int min = (totalSeconds % 3600) / 60;
        int sec = totalSeconds % 60;
        if (hour > 0) {
            return Text.ofString("%d:%02d:%02d", Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec));
        }
        return Text.ofString("%d:%02d", Integer.valueOf(min), Integer.valueOf(sec));
    }
}

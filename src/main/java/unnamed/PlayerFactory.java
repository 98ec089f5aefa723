/*
 * Creates Player instances, passing the handler, context, progress ratio and listener straight
 * through.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class PlayerFactory {
    public Player createPlayer(Handler handler, Context context, ProgressRatio progressRatio, PlayerListener listener) {
        return new Player(handler, context, progressRatio, listener);
    }
}

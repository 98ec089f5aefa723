package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * A player as PlayerFactory makes it: it keeps the handler it runs on, the context, the ratio that
 * turns its progress into a fraction, and the listener it reports to.
 */
public class Player {
    public final Handler handler;
    public final Context context;
    public final ProgressRatio progressRatio;
    public final PlayerListener listener;

    public Player(Handler handler, Context context, ProgressRatio progressRatio, PlayerListener listener) {
        this.handler = handler;
        this.context = context;
        this.progressRatio = progressRatio;
        this.listener = listener;
    }
}

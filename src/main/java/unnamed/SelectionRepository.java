package unnamed;

import android.content.Context;

/**
 * The album picker's shared source, one for the application. The application creates it shortly
 * after start; a picker that opens earlier creates it itself.
 */
public final class SelectionRepository {

    public static SelectionRepository instance;

    public final Context context;

    public SelectionRepository(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; it keeps the application context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SelectionRepository(context.getApplicationContext());
        }
    }

    public static SelectionRepository getInstance(Context context) {
        init(context);
        return instance;
    }
}

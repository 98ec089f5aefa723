package unnamed;

/**
 * The session store of the application's own context.
 */
public class SessionStoreImpl extends SessionStore {

    public SessionStoreImpl() {
        super(ContextHolder.getAppContext());
    }
}

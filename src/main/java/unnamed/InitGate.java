package unnamed;

/**
 * The analytics consent state of this process, as bits: 1 the consent check has started, 2 the
 * server asks for consent, 4 the user has answered, 8 analytics is allowed. All bits start off, so
 * nothing is collected before the check has said so.
 */
public final class InitGate {

    public static volatile int flags;

    public static synchronized void setFlag(int flag, boolean on) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public static boolean isInitialized() {
        return (flags & 1) != 0;
    }

    public static boolean isConsentRequired() {
        return (flags & 2) != 0;
    }

    public static boolean hasUserConsent() {
        return (flags & 4) != 0;
    }

    public static boolean isEnabled() {
        return (flags & 8) != 0;
    }
}

/*
 * Reads coroutine debug settings once, in the static initializer, into constants that the getters
 * return. The debug key is parsed strictly: a present value must be one of four accepted strings
 * or class initialization throws, while an absent key leaves debugging off. Stack-trace recovery
 * depends on the debug result, and the id counter starts at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class CoroutineDebugFlags {
    public static final boolean assertionEnabled;
    public static final boolean debugEnabled;
    public static final boolean stackTraceRecovery;
    public static final AtomicLong coroutineIdCounter;

    public static final boolean isAssertionEnabled() {
        return assertionEnabled;
    }

    public static final AtomicLong getCoroutineIdCounter() {
        return coroutineIdCounter;
    }

    public static final boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static final boolean isStackTraceRecovery() {
        return stackTraceRecovery;
    }

    static {
        // Assertion support is fixed off here, whatever the configuration holds.
        assertionEnabled = false;
        String value;
        boolean debugValue = false;

        // A null result means the key is absent, which skips parsing and keeps debugging off.
        value = ConfigValues.getString("kotlinx.coroutines.debug");
        if (value != null) {
            label113:
            {
                // The switch picks a case by hash, and each case re-checks with equals, so a
                // different string that shares a hash still throws. A hash with no case falls
                // through to the throw after the switch.
                switch (value.hashCode()) {
                    case 0:
                        if (!value.equals("")) {
                            throw new IllegalStateException(("System property 'kotlinx.coroutines.debug' has unrecognized value '" + value + '\'').toString());
                        }
                        // A present but empty value counts as on. off and auto both leave
                        // debugging false.
                        debugValue = true;
                        break label113;
                    case 3551:
                        if (!value.equals("on")) {
                            throw new IllegalStateException(("System property 'kotlinx.coroutines.debug' has unrecognized value '" + value + '\'').toString());
                        }
                        debugValue = true;
                        break label113;
                    case 109935:
                        if (!value.equals("off")) {
                            throw new IllegalStateException(("System property 'kotlinx.coroutines.debug' has unrecognized value '" + value + '\'').toString());
                        }
                        break label113;
                    case 3005871:
                        if (!value.equals("auto")) {
                            throw new IllegalStateException(("System property 'kotlinx.coroutines.debug' has unrecognized value '" + value + '\'').toString());
                        }
                        break label113;
                }

                throw new IllegalStateException(("System property 'kotlinx.coroutines.debug' has unrecognized value '" + value + '\'').toString());
            }
        }

        debugEnabled = debugValue;
        // Recovery is true only when debugging is on and the recovery key, read with default true,
        // is not false. With debugging off the key is never read, because the || short-circuits.
        boolean defVal = !debugEnabled || !ConfigValues.getBoolean("kotlinx.coroutines.stacktrace.recovery", true) ? false : true;
        stackTraceRecovery = defVal;
        // A single counter starting at 0, handed out by getCoroutineIdCounter.
        coroutineIdCounter = new AtomicLong(0L);
    }
}

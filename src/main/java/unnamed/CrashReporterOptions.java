package unnamed;

/**
 * Options for {@link CrashReporter2#initialize}.
 */
public class CrashReporterOptions {

    /** Whether the SDK writes its messages to the log. */
    public boolean loggingEnabled;
}

package unnamed;

/**
 * Options for {@link MoatSdk#initialize}.
 */
public class CrashReporterOptions {

    /** Whether the SDK writes its messages to the log. */
    public boolean loggingEnabled;
}

package unnamed;

/**
 * The last link of a chain that sets the user's analytics properties: sending hands them to the
 * tracker.
 */
public interface TerminalChain extends ActionRequest {
}

package unnamed;

/**
 * Posted when an import account has no e-mail address saved, so the presenter can ask for one.
 */
public class NoEmailSavedEvent {
}

/*
 * Subclass of DefaultErrorHandler that adds and overrides nothing.
 */
package unnamed;

public class ContentPlaceholder extends DefaultErrorHandler {}

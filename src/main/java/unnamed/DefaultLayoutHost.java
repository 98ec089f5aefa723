/*
 * A concrete layout host that adds nothing to LayoutHostBase.
 */
package unnamed;

public class DefaultLayoutHost extends LayoutHostBase {}

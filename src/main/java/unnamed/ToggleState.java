/*
 * Two mutable flags, visible and enabled, that both start false.
 */
package unnamed;

public final class ToggleState {
   public boolean visible = false;
   public boolean enabled = false;
}

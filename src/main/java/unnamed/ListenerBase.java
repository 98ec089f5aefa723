/*
 * Adds nothing to TextAppendUtils; it only gives it another type name.
 */
package unnamed;

public class ListenerBase extends TextAppendUtils {}

/*
 * IOException subtype with no members of its own, so handlers for IOException also catch it.
 */
package unnamed;

import java.io.IOException;

public final class RequestAbortedException extends IOException {
}

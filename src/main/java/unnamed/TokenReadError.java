/*
 * Three named token-read outcomes, plain constants with no extra data.
 */
package unnamed;

public enum TokenReadError {
  INSUFFICIENT_DATA,
  NO_TOKEN_ERROR,
  IO_ERROR,
}

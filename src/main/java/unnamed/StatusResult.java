/*
 * Pairs a ResponseStatus with an optional message. The factories cover a bare status, OK with a
 * message, and an IO error, each without a message except ok.
 */
package unnamed;

public final class StatusResult {

  /** Default value for the status message when it is not needed. */
  public static final String NO_MESSAGE = null;

  public final ResponseStatus status;

  public final String message;

  public StatusResult(ResponseStatus status, String message) {
    this.status = status;
    this.message = message;
  }

  public static StatusResult withStatus(ResponseStatus status) {
    return new StatusResult(status, NO_MESSAGE);
  }

  public static StatusResult ok(String message) {
    return new StatusResult(ResponseStatus.OK, message);
  }

  public static StatusResult ioError() {
    return new StatusResult(ResponseStatus.IO_ERROR, NO_MESSAGE);
  }

  public String getMessage() {
    return message;
  }

  public ResponseStatus getStatus() {
    return status;
  }

  /**
   * isOk delegates to the status's own isSuccess, so a StatusResult built with a null status
   * throws here.
   */
  public boolean isOk() {
    return getStatus().isSuccess();
  }
}

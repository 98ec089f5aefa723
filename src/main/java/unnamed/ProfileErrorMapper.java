/*
 * Maps profile-editing ErrorType values to string resource ids for error titles and texts. A
 * static block fills two EnumMaps once for network, server, email-taken, incorrect-account-value
 * and session-expired errors. Any other type falls back to the default title or text resource.
 */
package unnamed;

import com.brirotix.R;

import java.util.EnumMap;

public class ProfileErrorMapper {

  public static int getErrorTitle(ErrorType errorType) {
    return MessageTable.getErrorTitle(errorType);
  }

  public static int getErrorText(ErrorType errorType) {
    return MessageTable.getErrorText(errorType);
  }

  /**
   * If there is no message for error type - default message will be used
   */
  public static class MessageTable {
    /**
     * Every type put into titles in the static block is also put into texts, so the two tables
     * cover the same types.
     */
    public static final EnumMap<ErrorType, Integer> titles = new EnumMap(ErrorType.class);
    public static final EnumMap<ErrorType, Integer> texts = new EnumMap(ErrorType.class);

    static {
      titles
          .put(ErrorType.NETWORK_ERROR, R.string.edit_profile_network_error_title);
      texts
          .put(ErrorType.NETWORK_ERROR, R.string.edit_profile_network_error_text);

      titles
          .put(ErrorType.SERVER_ERROR, R.string.edit_profile_server_error_title);
      texts
          .put(ErrorType.SERVER_ERROR, R.string.edit_profile_server_error_text);

      titles
          .put(ErrorType.EMAIL_ALREADY_TAKEN, R.string.edit_profile_email_already_taken_error_title);
      texts
          .put(ErrorType.EMAIL_ALREADY_TAKEN, R.string.edit_profile_email_already_taken_error_text);

      titles
          .put(ErrorType.INCORRECT_ACCOUNT_VALUE, R.string.edit_profile_incorrect_account_value_error_title);
      texts
          .put(ErrorType.INCORRECT_ACCOUNT_VALUE, R.string.edit_profile_incorrect_account_value_error_text);

      titles
          .put(ErrorType.SESSION_KEY_EXPIRED, R.string.edit_profile_session_key_expired_error_title);
      texts
          .put(ErrorType.SESSION_KEY_EXPIRED, R.string.edit_profile_session_key_expired_error_text);
    }

    /**
     * Example: SERVER_ERROR looked up in texts yields its own text id, while a type absent from
     * the static block yields defaultResId.
     */
    public static int lookup(EnumMap<ErrorType, Integer> table, ErrorType errorType,
        int defaultResId) {
      Integer errorMessageResId = table.get(errorType);

      return errorMessageResId != null
          ? errorMessageResId
          : defaultResId;
    }

    public static int getErrorText(ErrorType errorType) {
      return lookup(texts, errorType, R.string.edit_profile_default_error_text);
    }

    public static int getErrorTitle(ErrorType errorType) {
      return lookup(titles, errorType, R.string.edit_profile_default_error_title);
    }
  }
}

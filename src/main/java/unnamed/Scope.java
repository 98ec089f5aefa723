/*
 * Lists OAuth scopes and joins any set of them into one scope string. toScopeString delegates to
 * ScopeBuilder, which looks each scope up in a fixed URL map.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public enum Scope {

  PROFILE,
  EMAIL,
  PHOTOS;

  private Scope() {
  }

  public static String toScopeString(Scope... scopes) {
    return ScopeBuilder.buildScopeString(scopes);
  }

  public static class ScopeBuilder {

    public static final Map<Scope, String> scopeUrls = new EnumMap<>(Scope.class);
    static {
      // Scopes need to be separated by a single space.
      scopeUrls.put(PROFILE, "https://www.googleapis.com/auth/userinfo.profile");
      scopeUrls.put(EMAIL, "https://www.googleapis.com/auth/userinfo.email");
      scopeUrls.put(PHOTOS, "https://picasaweb.google.com/data/");
    }

    /**
     * With no arguments the result is an empty string. Otherwise it always starts with "oauth2:",
     * and (EMAIL, PROFILE) gives the email URL, a space, then the profile URL. Order follows the
     * arguments, duplicates repeat, and null entries are skipped.
     */
    public static String buildScopeString(Scope... scopes) {
      if (scopes.length == 0) {
        return "";
      }

      boolean paramAdded = false;
      final StringBuilder builder = new StringBuilder();
      builder.append("oauth2:");

      for (final Scope scope : scopes) {
        if (scopeUrls.containsKey(scope)) {
          if (paramAdded) {
            builder.append(" ");
          } else {
            paramAdded = true;
          }
          builder.append(scopeUrls.get(scope));
        }
      }

      return builder.toString();
    }
  }
}

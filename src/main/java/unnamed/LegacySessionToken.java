/*
 * Parcelable form of a session token that wraps either a MediaSessionCompat.Token or a component
 * name. Before parceling, the token is turned into tokenBundle; after unparceling, the token is
 * rebuilt from that bundle. Equality depends on the token kind.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media2.session.SessionToken;
import androidx.versionedparcelable.CustomVersionedParcelable;
import androidx.versionedparcelable.VersionedParcelable;

public final class LegacySessionToken extends CustomVersionedParcelable implements SessionToken.SessionTokenImpl {

  public int type;
  public String sessionId;

  public ComponentName componentName;

  public int tokenKind;

  public Bundle extras;

  public Bundle tokenBundle;

  public MediaSessionCompat.Token legacyToken;

  @Override public void onPreParceling(boolean arg) {
    if (legacyToken != null) {
      // The lock on the token covers the moment its session2 token is cleared, so code that syncs
      // on the same token does not see it missing.
      synchronized (legacyToken) {
        // The session2 token is left out of the bundle and put back afterwards.
        VersionedParcelable session2Token = legacyToken.getSession2Token();
        legacyToken.setSession2Token(null);
        tokenBundle = legacyToken.toBundle();
        legacyToken.setSession2Token(session2Token);
      }
    } else {
      tokenBundle = null;
    }
  }

  @Override public void onPostParceling() {
    legacyToken = MediaSessionCompat.Token.fromBundle(tokenBundle);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof LegacySessionToken)) {
      return false;
    }
    LegacySessionToken other = (LegacySessionToken) obj;
    if (tokenKind != other.tokenKind) {
      return false;
    }
    // Kind 100 compares the wrapped legacy tokens, kind 101 compares component names, and any
    // other kind always compares unequal.
    switch (tokenKind) {
    case 100:
      return PrimitiveArrayUtils.areEqual(legacyToken, other.legacyToken);
    case 101:
      return PrimitiveArrayUtils.areEqual(componentName, other.componentName);
    default:
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, plus the kind.
    return PrimitiveArrayUtils.hash(tokenKind, componentName, legacyToken);
  }

  @Override public String toString() {
    return "SessionToken {legacyToken=" + legacyToken + "}";
  }
}

/*
 * Reads cache content metadata: the content length under "exo_len", -1 when absent, and the
 * redirect URI under "exo_redir", null when absent.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class CacheMetadataUtil {
  public static long getContentLength(ContentMetadata metadata) {
    return metadata.get("exo_len", -1L);
  }

  public static Uri getRedirectUri(ContentMetadata metadata) {
    String uriString = metadata.get("exo_redir", (String) null);
    return uriString == null ? null : Uri.parse(uriString);
  }
}

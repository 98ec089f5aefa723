/*
 * Resolves a reference string against a base uri by splitting each into scheme, path, query and
 * fragment indices, joining the right part of the base with the reference, then removing dot
 * segments inside the path range. resolveUri only parses the joined string into an android Uri.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public final class UriUtils {

  /** Returns {scheme colon index, path start, query start, fragment start}; index 0 is -1 for an empty string. */
  public static int[] getUriIndices(String uri) {
    int[] a = new int[4];
    if (TextUtils.isEmpty(uri)) {
      a[0] = -1;
      return a;
    }

    int e = uri.length();
    int qi = e;

    // The fragment ends everything else, so a '?' after '#' is not taken as a query start.
    int hashIndex = uri.indexOf('#');
    if (hashIndex != -1) {
      e = hashIndex;
      qi = e;
    }

    int queryIndex = uri.indexOf('?');
    if (queryIndex != -1 && queryIndex <= e) {
      qi = queryIndex;
    }

    int firstColonIndex = uri.indexOf(':');
    int si = qi;

    int firstSlashIndex = uri.indexOf('/');
    if (firstSlashIndex != -1 && firstSlashIndex <= qi) {
      si = firstSlashIndex;
    }

    // A colon after the first slash or the query start is not a scheme, so "a/b:c" gets -1 at
    // index 0.
    if (firstColonIndex > si) {
      firstColonIndex = -1;
    }

    int i = firstColonIndex + 1;

    if (i < qi && uri.charAt(i) == '/') {
      if (i + 1 < qi && uri.charAt(i + 1) == '/') {
        i += 2;

        int li = uri.indexOf('/', i);
        if (li == -1 || li > qi) {
          li = qi;
        }

        i = li;
      }
    }

    a[0] = firstColonIndex;
    a[1] = i;
    a[2] = qi;
    a[3] = e;
    return a;
  }

  /**
   * Edits the builder in place over [i, e) and also returns its text; a ".." never removes text
   * before i. For "/a/./b/../c" from 0 to 11 the result is "/a/c".
   */
  public static String removeDotSegments(StringBuilder uri, int i, int e) {
    if (i >= e) {
      return uri.toString();
    }

    if (uri.charAt(i) == '/') {
      i++;
    }

    int segmentStart = i;
    int pos = i;

    while (pos <= e) {
      int nextSegmentStart;
      if (pos == e) {
        nextSegmentStart = pos;
      } else if (uri.charAt(pos) == '/') {
        nextSegmentStart = pos + 1;
      } else {
        pos++;
        continue;
      }

      if (pos == segmentStart + 1 && uri.charAt(segmentStart) == '.') {
        // "." segment: drop it
        uri.delete(segmentStart, nextSegmentStart);
        // e shrinks by the removed length so it still marks the path end after the delete.
        e -= nextSegmentStart - segmentStart;
        pos = segmentStart;
      } else if (pos == segmentStart + 2 &&
              uri.charAt(segmentStart) == '.' &&
              uri.charAt(segmentStart + 1) == '.') {
        // ".." segment: drop it together with the segment before it
        int prevSegmentStart = uri.lastIndexOf("/", segmentStart - 2) + 1;
        int removeFrom = prevSegmentStart > i ? prevSegmentStart : i;

        uri.delete(removeFrom, nextSegmentStart);
        e -= nextSegmentStart - removeFrom;
        segmentStart = prevSegmentStart;
        pos = prevSegmentStart;
      } else {
        pos++;
        segmentStart = pos;
      }
    }

    return uri.toString();
  }

  public static String resolveUriString(String baseUri, String refUri) {
    StringBuilder a = new StringBuilder();

    if (baseUri == null) {
      baseUri = "";
    }

    if (refUri == null) {
      refUri = "";
    }

    int[] refIndices = getUriIndices(refUri);

    // A reference with a scheme is taken whole, with only its path normalized.
    if (refIndices[0] != -1) {
      a.append(refUri);
      removeDotSegments(a, refIndices[1], refIndices[2]);
      return a.toString();
    }

    int[] baseIndices = getUriIndices(baseUri);

    // Empty or fragment-only references keep the base up to its fragment; query-only ones keep it
    // up to its query.
    if (refIndices[3] == 0) {
      a.append(baseUri, 0, baseIndices[3]).append(refUri);
      return a.toString();
    }

    if (refIndices[2] == 0) {
      a.append(baseUri, 0, baseIndices[2]).append(refUri);
      return a.toString();
    }

    // A nonzero path start with no scheme means the reference begins with "//", so only the base
    // scheme is kept.
    if (refIndices[1] != 0) {
      int schemeEnd = baseIndices[0] + 1;
      a.append(baseUri, 0, schemeEnd).append(refUri);
      return removeDotSegments(a, refIndices[1] + schemeEnd, schemeEnd + refIndices[2]);
    }

    if (refUri.charAt(refIndices[1]) == '/') {
      a.append(baseUri, 0, baseIndices[1]).append(refUri);
      return removeDotSegments(a, baseIndices[1], baseIndices[1] + refIndices[2]);
    }

    // The base has an authority but an empty path, so a '/' goes before the reference.
    if (baseIndices[0] + 2 < baseIndices[1] && baseIndices[1] == baseIndices[2]) {
      a.append(baseUri, 0, baseIndices[1]).append('/').append(refUri);
      return removeDotSegments(a, baseIndices[1], baseIndices[1] + refIndices[2] + 1);
    }

    int lastSlashIndex = baseUri.lastIndexOf('/', baseIndices[2] - 1);
    int baseLimit;
    if (lastSlashIndex == -1) {
      baseLimit = baseIndices[1];
    } else {
      baseLimit = lastSlashIndex + 1;
    }
    a.append(baseUri, 0, baseLimit).append(refUri);
    return removeDotSegments(a, baseIndices[1], baseLimit + refIndices[2]);
  }

  public static Uri resolveUri(String baseUri, String refUri) {
    return Uri.parse(resolveUriString(baseUri, refUri));
  }
}

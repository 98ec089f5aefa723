/*
 * Enumerates ad network kinds; MOPUB is its only constant.
 */
package unnamed;

public enum AdNetworkType {
    MOPUB
}

/*
 * Chain link whose withParams step takes a BackupFrequency and returns the next link type.
 */
package unnamed;

public interface ParamChainable<Next extends ChainLink> extends ChainLink {
    Next withParams(BackupFrequency type);
}

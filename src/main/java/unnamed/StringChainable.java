/*
 * A chain step that takes a string key and returns the next link.
 */
package unnamed;

public interface StringChainable<Next extends ChainLink> extends ChainLink
{
    Next withKey(String key);
}

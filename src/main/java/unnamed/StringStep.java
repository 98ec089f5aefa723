/*
 * A chain step that takes a string value and returns the next link.
 */
package unnamed;

public interface StringStep<Next extends ChainLink> extends ChainLink
{
    Next withValue2(String value);
}

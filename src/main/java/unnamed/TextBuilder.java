/*
 * A chain step that accepts a text and returns the next link type.
 */
package unnamed;

public interface TextBuilder<Next extends ChainLink> extends ChainLink {

    Next withText(String text);
}

/*
 * Chain link whose apply takes a ShareTarget and returns the next link.
 */
package unnamed;

public interface ApplyStep<Next extends ChainLink> extends ChainLink {
    Next apply(ShareTarget target);
}

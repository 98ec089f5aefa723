package unnamed;

import java.io.Serializable;

/**
 * Share target described only by its label, which toString returns.
 */
public class ShareTarget implements Serializable {

    public final String label;

    public ShareTarget(String label) {
        this.label = label;
    }

    /**
     * Each factory call builds a new instance. There is no equals override, so two singleItem()
     * results are not equal.
     */
    public static ShareTarget singleItem() {
        return new ShareTarget("Single Item");
    }

    public static ShareTarget multipleItems() {
        return new ShareTarget("Multiple Items");
    }

    public static ShareTarget collection() {
        return new ShareTarget("Collection");
    }

    public static ShareTarget referralLink() {
        return new ShareTarget("Referral Link");
    }

    @Override
    public String toString() {
        return label;
    }
}

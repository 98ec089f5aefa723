/*
 * Holds the subscription's product options and finds the current one, then the current plan within
 * it, by matching status against "current". The name and interval getters read from those and
 * return null when nothing matches.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.List;

public class SubscriptionInfo implements KeepFields {

    private static final String STATUS_CURRENT = "current";

    public List<ProductOption> productOptions;

    public final Plan getCurrentPlan() {
        final ProductOption currentProduct = getCurrentProductOption();
        // Only plans of the current product are searched; a plan marked current under another
        // product is never returned.
        if (currentProduct != null && currentProduct.plans != null) {
            for (final Plan plan : currentProduct.plans) {
                if (plan != null && STATUS_CURRENT.equals(plan.status)) {
                    return plan;
                }
            }
        }
        return null;
    }

    public String getCurrentInterval() {
        final Plan currentPlan = getCurrentPlan();
        if (currentPlan != null) {
            return currentPlan.interval;
        }
        return null;
    }

    public String getCurrentPlanName() {
        final Plan plan = getCurrentPlan();
        if (plan != null) {
            return plan.name;
        }
        return null;
    }

    public final ProductOption getCurrentProductOption() {
        if (productOptions != null) {
            // The first non-null option with status current wins, so when two options are current
            // the later one is ignored. A null status never matches.
            for (final ProductOption product : productOptions) {
                if (product != null && STATUS_CURRENT.equals(product.status)) {
                    return product;
                }
            }
        }
        return null;
    }

    public String getCurrentProductName() {
        final ProductOption currentProductOption = getCurrentProductOption();
        if (currentProductOption != null) {
            return currentProductOption.name;
        }
        return null;
    }

    public static class ProductOption implements KeepFields {
        public String name;
        public String status;
        public int capacity;
        public List<Plan> plans;
    }

    public static class Plan implements KeepFields {
        public String interval;
        public String status;
        public String name;
    }
}

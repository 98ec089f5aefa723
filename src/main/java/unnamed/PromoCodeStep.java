package unnamed;

/**
 * A chain link that takes the promo code used, or null for none, and returns the next link.
 */
public interface PromoCodeStep<Next extends ChainLink> extends ChainLink {
    Next withPromoCode(String promoCode);
}

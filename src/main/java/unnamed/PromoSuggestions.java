package unnamed;

import android.os.Bundle;

/**
 * Builds the promo code dialog of the login flow, with the code to fill in.
 */
public final class PromoSuggestions {

    public static final String ARG_PROMO_CODE = "promoCode";

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public final Bundle args = new Bundle();

        /**
         * The code that the input starts with; null leaves it empty.
         */
        public Builder setPromoCode(String promoCode) {
            args.putString(ARG_PROMO_CODE, promoCode);
            return this;
        }

        public LoginCodeDialogFragment build() {
            PromoSuggestionFragment fragment = new PromoSuggestionFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}

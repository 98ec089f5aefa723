package unnamed;

/**
 * The user's referral code, to share with friends.
 */
public final class ReferralCode {

    public final String code;

    public ReferralCode(ReferralResponse response) {
        this.code = response.referralCode;
    }
}

package unnamed;

import java.util.List;

/**
 * The user's referral code and how it has been used: the storage bonus earned, the bonus still
 * possible, and who signed up with it.
 */
public class ReferralResponse implements JsonConvertible {

    public String referralCode;
    public ReferralCodeUsage referralCodeUsage;

    public static class ReferralCodeUsage implements JsonConvertible {
        public Double totalStorageBonusInGBytes;
        public Double totalPossibleStorageBonusInGBytes;
        public List<PublicProfile> publicProfiles;
    }

    /**
     * A user who signed up with the code, with the bonus it earned.
     */
    public static class PublicProfile extends AccountResponse.Profile {
    }
}

/*
 * Holds storage usage, capacity and referral entries, read from JSON, written to JSON, or built
 * from a referral response.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage quota information, convertible to and from JSON.
 */
public class StorageQuota implements JsonConvertible {

    public double usedStorage = 0;

    public double totalStorage = 10;

    public List<ReferFriend> referFriends = new ArrayList<>();

    public static StorageQuota fromJson(String json) throws MalformedDataException {
        StorageQuota state = JsonUtil.parse(json, StorageQuota.class);
        // A null parse result gives the defaults: 0 used, 10 total and an empty referral list.
        return (state == null) ? new StorageQuota() : state;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    public StorageQuota() {
    }

    public StorageQuota(ReferralResponse resp) {
        this();
        // Without referral usage data the defaults from the field initialisers stay in place.
        if (resp.referralCodeUsage == null) {
            return;
        }
        // Null values fall back to the same defaults as the fields, 0 and 10.
        usedStorage = NullDefaults.orDefaultDouble(resp.referralCodeUsage.totalStorageBonusInGBytes, 0);
        totalStorage = NullDefaults.orDefaultDouble(resp.referralCodeUsage.totalPossibleStorageBonusInGBytes, 10);
        List<ReferralResponse.PublicProfile> profiles = resp.referralCodeUsage.publicProfiles;
        // A null profile list leaves the referral list empty.
        if (profiles != null) {
            for (ReferralResponse.PublicProfile profile : profiles) {
                referFriends.add(new ReferFriend(profile));
            }
        }
    }
}

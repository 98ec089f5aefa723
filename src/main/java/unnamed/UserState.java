/*
 * Process-wide facade over the AccountManager for the current user. getInstance returns one
 * UserState created lazily through InstanceHolder, and its constructor seeds the selection state
 * with an UploadSelection. Each nested implementation reads the shared static settings on every
 * call instead of caching, so values follow the account as it changes. The nested classes are
 * inner classes, which lets UploadSelection reach the outer instance's getFlags. Storage figures
 * come as byte counts from the account and are converted to the unit the caller asks for.
 */
package unnamed;

import android.graphics.Bitmap;

import com.brirotix.R;

public final class UserState {

    /**
     * Resolved once at class load from ContextHolder's application context.
     */
    public static final AccountManager settings = AccountManager.getInstance(ContextHolder.getAppContext());

    public final AccountDetails accountDetails = new AccountDetailsImpl();
    public final AvatarProvider avatarProvider = new AvatarProviderImpl();
    public final StorageStats storageStats = new StorageStatsImpl();
    public final FlagStates flags = new DefaultFlagStates();
    /**
     * The grids' selection state for this account; its value reads the account on each call.
     */
    public final BehaviorSubject<SharedState.Selection> state = BehaviorSubject.create();

    public UserState() {
        // The same UploadSelection instance stays the value unless other code pushes a new one.
        state.onNext(new UploadSelection());
    }

    public static UserState getInstance() {
        // InstanceHolder is initialised on the first call, so UserState is built lazily and only
        // once through JVM class initialisation.
        return InstanceHolder.INSTANCE;
    }

    public static AccountManager getSettings() {
        return settings;
    }

    public AccountDetails getAccountDetails() {
        return accountDetails;
    }

    public AvatarProvider getAvatarProvider() {
        return avatarProvider;
    }

    public boolean isAvailable() {
        // Same account-active check that isVerified returns and that isReadOnly and isRestricted
        // negate.
        return settings.isAccountActive();
    }

    /**
     * A guest skipped the login; account actions show the login dialog instead.
     */
    public boolean isGuest() {
        return settings.isLoginPending();
    }

    public FlagStates getFlags() {
        return flags;
    }

    public BehaviorSubject<SharedState.Selection> getState() {
        return state;
    }

    public StorageStats getStorageStats() {
        return storageStats;
    }

    public void resetState() {
        AccountManager account = getSettings();
        // Both requests go to the shared AccountManager; nothing held in UserState itself is
        // cleared.
        account.requestPeriodicRefresh();
        account.requestInitialData();
    }

    public void clearCache() {
        AccountManager account = getSettings();
        // Delegates entirely to logoutInternal; the facades hold no cached data of their own,
        // since each call reads the account again.
        account.logoutInternal();
    }

    public static class InstanceHolder {
        public static final UserState INSTANCE = new UserState();
    }

    public interface AccountDetails extends unnamed.AccountDetails {
        String getFullName();
        String getUsername();
        String getEmail();
        String getPhone();
        String getProfileUrl();
        boolean isVerified();
        String name();
        boolean isTfaEnabled();
    }

    public interface AvatarProvider {
        Bitmap getAvatar(int sizeRes);
        Bitmap getBlurredAvatar();
        boolean hasAvatar();
        Bitmap getSettingsAvatar();
        boolean isRestricted();
    }

    public interface FlagStates {
        boolean isLoginPending();
        boolean isLoggedOut();
        boolean isLoggedIn();
        boolean isFullyVerified();
    }

    public interface StorageStats {
        UsageItem getCacheUsage();
        UsageItem getDownloadUsage();
        String getFormattedStorage();
        UsageItem getMediaUsage();
        double getFreeSpace(SizeUnit unit);
        UsageItem getOtherUsage();
        double getUsagePercent();
        double getTotalSpace(SizeUnit unit);
        double getUsedSpace(SizeUnit unit);
    }

    public interface UsageItem {
        double getBytes(SizeUnit unit);
        long getItemCount();
    }

    /**
     * Items that wait for upload can be checked by a signed-in user whose account takes uploads;
     * a guest uploads nothing and a read-only account takes no changes.
     */
    public class UploadSelection implements SharedState.Selection {

        @Override public boolean isMultiSelect() {
            // Multi-select follows DefaultFlagStates.isLoggedIn, so a login that is still pending
            // does not allow it.
            return getFlags().isLoggedIn();
        }

        @Override public boolean isReadOnly() {
            // Same check as isRestricted, so read-only and restricted always agree.
            return !getSettings().isAccountActive();
        }
    }

    public class AccountDetailsImpl implements AccountDetails {

        public AccountDetailsImpl() {
        }

        @Override public String getEmail() {
            // Each getter maps a null from the account to an empty string, so callers never get
            // null.
            return NullSafeStrings.nullToEmpty(getSettings().getEmail());
        }

        @Override public String getFullName() {
            return NullSafeStrings.nullToEmpty(getSettings().getAccountKey());
        }

        @Override public String getPhone() {
            return NullSafeStrings.nullToEmpty(getSettings().getDisplayName());
        }

        @Override public String getProfileUrl() {
            return NullSafeStrings.nullToEmpty(getSettings().getAvatarUrl());
        }

        @Override public String getUsername() {
            return NullSafeStrings.nullToEmpty(getSettings().getEmail());
        }

        @Override public boolean isVerified() {
            // Verification reads the account-active flag, not isFullyVerified.
            return getSettings().isAccountActive();
        }

        @Override public String name() {
            return NullSafeStrings.nullToEmpty(getSettings().getAccountRegion());
        }

        /**
         * Two-factor authentication as the account's session last reported it; off with no
         * account.
         */
        @Override public boolean isTfaEnabled() {
            TokenBundle account = getSettings().getCurrentAccount();
            return account != null && account.isTwoFactorEnabled();
        }
    }

    public class AvatarProviderImpl implements AvatarProvider {

        public AvatarProviderImpl() {
        }

        @Override public Bitmap getAvatar(int sizeRes) {
            return getSettings().getScaledAvatar(sizeRes);
        }

        @Override public Bitmap getBlurredAvatar() {
            Bitmap bitmap = getSettings().getAvatar();
            // The avatar is scaled to 100 by 100 with filtering first, so the blur cost is fixed
            // whatever the source size.
            Bitmap blurInput = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            // Bitmap.copy with true yields a mutable bitmap, needed because the blurred result is
            // taken from the bitmap passed to blurArgb.
            Bitmap blurred = copyMutable(blurInput);
            StackBlur.blurArgb(blurred, 10);
            return blurred;
        }

        @Override public boolean hasAvatar() {
            return getSettings().hasAvatar();
        }

        @Override public Bitmap getSettingsAvatar() {
            return getAvatar(R.dimen.account_settings_avatar_size);
        }

        /**
         * A read-only account takes no changes, a new profile photo included.
         */
        @Override public boolean isRestricted() {
            return !getSettings().isAccountActive();
        }

        public final Bitmap copyMutable(Bitmap src) {
            // Keeps the source config; the copy is a new bitmap, leaving src untouched.
            return src.copy(src.getConfig(), true);
        }
    }

    public class DefaultFlagStates implements FlagStates {

        public DefaultFlagStates() {
        }

        @Override public boolean isLoginPending() {
            return getSettings().isLoginPending();
        }

        @Override public boolean isLoggedOut() {
            // Busy counts as not logged out, so during a busy spell both isLoggedOut and
            // isLoggedIn can be false.
            return !getSettings().isBusy() && !getSettings().isLoggedInOrPending();
        }

        @Override public boolean isLoggedIn() {
            // Pending logins are excluded: logged-in-or-pending with pending set gives false.
            return getSettings().isLoggedInOrPending() && !isLoginPending();
        }

        @Override public boolean isFullyVerified() {
            return getSettings().isFullyVerified();
        }
    }

    /**
     * The usage categories are the account's photos (other), videos (media), music (download) and
     * documents (cache), in the order the usage bar and chart take their colours and slices.
     */
    public class StorageStatsImpl implements StorageStats {

        public MediaUsage mediaUsage = new MediaUsage();
        public OtherUsage otherUsage = new OtherUsage();
        public DownloadUsage downloadUsage = new DownloadUsage();
        public CacheUsage cacheUsage = new CacheUsage();

        public StorageStatsImpl() {
        }

        @Override public double getUsagePercent() {
            // Guards the division; a total of 0 or less reports 0%.
            if (getTotalBytes() <= 0) {
                return 0;
            }
            // Example: 30 GB used of 120 GB gives 25; the result is passed through clamp with
            // bounds 0 and 100.
            return LongComparator.clamp(100.0 * getUsedBytes() / getTotalBytes(), 0, 100);
        }

        @Override public String getFormattedStorage() {
            return NullSafeStrings.nullToEmpty(getSettings().getSessionToken());
        }

        @Override public double getFreeSpace(SizeUnit storageUnit) {
            // Converts from bytes into the requested unit and rounds with LongComparator.round;
            // the used and total getters below do the same.
            return LongComparator.round(storageUnit.convert(getFreeBytes(), SizeUnit.BYTE));
        }

        @Override public double getUsedSpace(SizeUnit storageUnit) {
            return LongComparator.round(storageUnit.convert(getUsedBytes(), SizeUnit.BYTE));
        }

        @Override public double getTotalSpace(SizeUnit storageUnit) {
            return LongComparator.round(storageUnit.convert(getTotalBytes(), SizeUnit.BYTE));
        }

        @Override public UsageItem getMediaUsage() {
            return mediaUsage;
        }

        @Override public UsageItem getOtherUsage() {
            return otherUsage;
        }

        @Override public UsageItem getDownloadUsage() {
            return downloadUsage;
        }

        @Override public UsageItem getCacheUsage() {
            return cacheUsage;
        }

        public final long getFreeBytes() {
            // Total minus used, passed through LongComparator.nonNegative before conversion.
            return LongComparator.nonNegative(getTotalBytes() - getUsedBytes());
        }

        public final long getUsedBytes() {
            // Byte counts come straight from the account on every call, so the percent and
            // free-space figures use current values.
            return getSettings().getUsedStorageSpace();
        }

        public final long getTotalBytes() {
            return getSettings().getMaxStorageSpace();
        }


        public class MediaUsage implements UsageItem {

            public MediaUsage() {
            }

            @Override public double getBytes(SizeUnit storageUnit) {
                long bytes = getSettings().getVideosUsedStorageSpace();
                return LongComparator.round(storageUnit.convert(bytes, SizeUnit.BYTE));
            }

            @Override public long getItemCount() {
                return getSettings().getVideosCount();
            }
        }

        public class OtherUsage implements UsageItem {

            public OtherUsage() {
            }

            @Override public double getBytes(SizeUnit storageUnit) {
                long bytes = getSettings().getPhotosUsedStorageSpace();
                return LongComparator.round(storageUnit.convert(bytes, SizeUnit.BYTE));
            }

            @Override public long getItemCount() {
                return getSettings().getPhotosCount();
            }
        }

        public class DownloadUsage implements UsageItem {

            public DownloadUsage() {
            }

            @Override public double getBytes(SizeUnit storageUnit) {
                long bytes = getSettings().getMusicUsedStorageSpace();
                return LongComparator.round(storageUnit.convert(bytes, SizeUnit.BYTE));
            }

            @Override public long getItemCount() {
                return getSettings().getMusicCount();
            }
        }

        public class CacheUsage implements UsageItem {

            public CacheUsage() {
            }

            @Override public double getBytes(SizeUnit storageUnit) {
                long bytes = getSettings().getDocumentsUsedStorageSpace();
                return LongComparator.round(storageUnit.convert(bytes, SizeUnit.BYTE));
            }

            @Override public long getItemCount() {
                return getSettings().getDocumentsCount();
            }
        }
    }
}

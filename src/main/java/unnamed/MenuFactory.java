package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brirotix.backup.ui.BackupSettingsPagerFragment;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The routes of the sidebar's sections and of the screens that links, notifications and other
 * screens open. A section's screen sits under rootFor(section), the container that shows it; phones
 * and tablets may show a section through different screens.
 */
public final class MenuFactory {

    public static final MenuFactory instance = new MenuFactory();
    public static final SectionRoutes homeRoutes = new SectionRoutes(NavigationSection.home);
    public static final SectionRoutes photoRoutes = new SectionRoutes(NavigationSection.photos);
    public static final SectionRoutes videoRoutes = new SectionRoutes(NavigationSection.videos);
    /** Where a kept shared item lands: the home section, which lists what was added last. */
    public static final SectionRoutes itemRoutes = new SectionRoutes(NavigationSection.all);
    public static final TagRoutes tagRoutes = new TagRoutes();
    public static final CollectionRoutes collection = new CollectionRoutes();
    public static final DeviceFolders deviceFolders = new DeviceFolders();
    public static final DriveRouteHelper driveRouteHelper = new DriveRouteHelper();
    public static final FavoriteRoutes FAVORITES = new FavoriteRoutes();
    public static final DiscoverRoutes discover = new DiscoverRoutes();
    public static final SurpriseRoutes login = new SurpriseRoutes();

    /** The container at the sidebar's root that shows the section's screen. */
    public static FragmentRoute rootFor(NavigationSection section) {
        Bundle args = new Bundle();
        args.putInt("section", section.ordinal());
        return new FragmentRoute(RoutingPlaceholderFragment.class, args);
    }

    /** The section's screen, under its root; sections without a screen of their own show home. */
    public static FragmentRoute forSection(NavigationSection section, boolean tablet) {
        return route(screenOf(section, tablet), null).withParent(rootFor(section));
    }

    public static Class<? extends Fragment> screenOf(NavigationSection section, boolean tablet) {
        switch (section) {
            case photos:
                return EditablePhotoStacksFragment.class;
            case videos:
                return EditableVideoStacksFragment.class;
            case music:
                return MusicLandingFragment2_.class;
            case miDrive:
                return tablet ? MiDriveTabletListFragment.class : MiDriveListFragment.class;
            case favorites:
                return FavoritesFragment.class;
            case deviceFolders:
                return FolderTabsFragment.class;
            case discover:
                return tablet ? ScopedFragment.class : DiscoverFragment.class;
            case account:
                return AccountSettingsContentFragment.class;
            default:
                return HomeTimelineFragment.class;
        }
    }

    public static FragmentRoute uploads() {
        return route(UploadQueueFragment.class, null);
    }

    public static FragmentRoute freeStorageRoute() {
        return route(FreeStorageFragment.class, null).withParent(rootFor(NavigationSection.account));
    }

    public static FragmentRoute route(Class<? extends Fragment> fragmentClass, Bundle args) {
        return new FragmentRoute(fragmentClass, args != null ? args : new Bundle());
    }

    public static Bundle longArgs(String key, long value) {
        Bundle args = new Bundle();
        args.putLong(key, value);
        return args;
    }

    /** The home section, as the sidebar's menu opens it. */
    public FragmentRoute phoneRoute() {
        return forSection(NavigationSection.all, false);
    }

    public FragmentRoute tabletRoute() {
        return forSection(NavigationSection.all, true);
    }

    /**
     * One section's screen, for phones and for tablets.
     */
    public static final class SectionRoutes {
        public final NavigationSection section;

        public SectionRoutes(NavigationSection section) {
            this.section = section;
        }

        public FragmentRoute phone() {
            return forSection(section, false);
        }

        public FragmentRoute tablet() {
            return forSection(section, true);
        }
    }

    /**
     * The items of one tag, in the discover section.
     */
    public static final class TagRoutes {
        public FragmentRoute forTag(long tagId) {
            return discover.forTag(tagId).withParent(rootFor(NavigationSection.discover));
        }

        /** The tag's items alone, for a screen that shows one tag outside the sidebar. */
        public FragmentRoute createContentMenuIcon(long tagId) {
            return discover.forTag(tagId);
        }
    }

    /**
     * A collection's items, and the protected items and the outcome of protecting some.
     */
    public static final class CollectionRoutes {
        public FragmentRoute forId(long collectionId) {
            return route(CollectionFragment.class, longArgs("miCollectionId", collectionId));
        }

        public FragmentRoute collectionRoute(long collectionId) {
            return forId(collectionId).withParent(rootFor(NavigationSection.all));
        }

        public FragmentRoute tabletCollectionRoute(long collectionId) {
            return route(CollectionFragment.class, longArgs("miCollectionId", collectionId))
                    .withParent(forSection(NavigationSection.all, true));
        }

        public FragmentRoute protectedItems() {
            return route(SecurityCodeFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        /**
         * Where a protect that found no protected collection goes on: the security code setup,
         * which carries the params on to the question step that protects the items.
         */
        public FragmentRoute protectResult(ProtectMediaItemsParams params) {
            Bundle args = new Bundle();
            args.putParcelable("protect_params", params);
            return route(SecurityCodeSetupFragment.class, args).withParent(rootFor(NavigationSection.all));
        }
    }

    /**
     * A device folder's items.
     */
    public static final class DeviceFolders {
        public FragmentRoute create(long folderId) {
            return route(DriveFolderFragment.class, longArgs("localFolderId", folderId));
        }

        public static FragmentRoute phoneScreen(long folderId) {
            return deviceFolders.create(folderId).withParent(forSection(NavigationSection.deviceFolders, false));
        }

        public static FragmentRoute tabletScreen(long folderId) {
            return deviceFolders.create(folderId).withParent(forSection(NavigationSection.deviceFolders, true));
        }
    }

    /**
     * A drive's items, details, members and suggestions. Drive screens read the drive under
     * "miDriveId", and the item to show under "mediaItemId".
     */
    public static final class DriveRouteHelper {
        public static FragmentRoute drive(long driveId) {
            return route(DriveItemsFragment.class, longArgs("miDriveId", driveId))
                    .withParent(rootFor(NavigationSection.miDrive));
        }

        public static FragmentRoute driveDetails(long driveId) {
            return sharedDrive(driveId);
        }

        /** The drive, opened to act on it at once: its items with the actions shown. */
        public static FragmentRoute driveWithAction(long driveId) {
            Bundle args = longArgs("miDriveId", driveId);
            args.putBoolean("showActions", true);
            return route(DriveItemsFragment.class, args).withParent(rootFor(NavigationSection.miDrive));
        }

        /** A drive that another account shares with this one. */
        public static FragmentRoute sharedDrive(long driveId) {
            return route(MiDriveItemsFragment.class, longArgs("miDriveId", driveId))
                    .withParent(rootFor(NavigationSection.miDrive));
        }

        /**
         * The drive's auto-add rules, opened with the action to take and the state to come back
         * with; on phones it stands alone.
         */
        public static FragmentRoute autoAdd(Bundle actionBuilder, Bundle initialState) {
            Bundle args = new Bundle();
            args.putBundle("actionBuilder", actionBuilder);
            args.putBundle("initialState", initialState);
            args.putBoolean("returnState", true);
            return route(MidriveAutoAddFragment.class, args);
        }

        public static FragmentRoute suggestion(long suggestionId) {
            return route(MiDriveSuggestionFragment.class, longArgs("suggestionIdArg", suggestionId))
                    .withParent(rootFor(NavigationSection.miDrive));
        }

        /** The drive's members, where new ones are invited. */
        public static FragmentRoute forDrive(long driveId) {
            return route(MembersFragment.class, longArgs("miDriveId", driveId)).withParent(drive(driveId));
        }

        /** The invitation of new members, over the drive's members. */
        public static FragmentRoute addMembers(long driveId) {
            return route(MiDriveInviteFragment.class, longArgs("miDriveId", driveId)).withParent(forDrive(driveId));
        }

        public static FragmentRoute driveDetailsTablet(long driveId) {
            return route(DriveSettingsFragment.class, longArgs("ARG_MI_DRIVE_ID", driveId))
                    .withParent(driveRouteHelper.tabletDrive(driveId));
        }

        public FragmentRoute phoneDrive(long driveId) {
            return drive(driveId);
        }

        public FragmentRoute tabletDrive(long driveId) {
            return route(DriveItemsFragment.class, longArgs("miDriveId", driveId))
                    .withParent(forSection(NavigationSection.miDrive, true));
        }

        public FragmentRoute phoneDriveItem(long driveId, long mediaItemId) {
            Bundle args = longArgs("miDriveId", driveId);
            args.putLong("mediaItemId", mediaItemId);
            return route(DriveItemsFragment.class, args).withParent(rootFor(NavigationSection.miDrive));
        }

        public FragmentRoute tabletDriveItem(long driveId, long mediaItemId) {
            Bundle args = longArgs("miDriveId", driveId);
            args.putLong("mediaItemId", mediaItemId);
            return route(DriveItemsFragment.class, args).withParent(forSection(NavigationSection.miDrive, true));
        }

        public FragmentRoute destination(long driveId) {
            return drive(driveId);
        }

        /** On wide layouts the drive shows beside the drive list. */
        public FragmentRoute splitViewDestination(long driveId) {
            return tabletDrive(driveId);
        }
    }

    /**
     * The favorites, scrolled to one item (Long.MIN_VALUE for none).
     */
    public static final class FavoriteRoutes {
        public FragmentRoute forPhone(long mediaItemId) {
            return route(FavoritesFragment.class, longArgs("mediaItemId", mediaItemId))
                    .withParent(rootFor(NavigationSection.favorites));
        }

        public FragmentRoute forTablet(long mediaItemId) {
            return route(TabletFavoritesFragment.class, longArgs("mediaItemId", mediaItemId))
                    .withParent(rootFor(NavigationSection.favorites));
        }
    }

    /**
     * The log-in flow's screens: the onboarding pages it starts with, the two ways to log in,
     * sign-up, the follow-ups after logging in, and the password reset. The reset screen reads the
     * address to fill in under "initialEmailAddress".
     */
    public static final class LoginRoutes {
        public static FragmentRoute start() {
            return route(OnboardingPhoneFragment.class, null);
        }

        public static FragmentRoute tabletStart() {
            return route(OnboardingTabletFragment.class, null);
        }

        /** Log-in through the device's single sign-on provider or Google. */
        public static FragmentRoute galleryLogin() {
            return route(GalleryLoginFragment.class, null);
        }

        /** Log-in with the account's e-mail and password. */
        public static FragmentRoute brirotixLogin() {
            return route(LoginFragment.class, null);
        }

        public static FragmentRoute signUp() {
            return route(SignUpFragment.class, null);
        }

        public static FragmentRoute socialIntegration() {
            return route(SocialIntegrationFragment.class, null);
        }

        public static FragmentRoute autoUploadTip() {
            return route(AutoUploadTipFragment.class, null);
        }

        public static FragmentRoute resetPassword(String initialEmail) {
            Bundle args = new Bundle();
            args.putString("initialEmailAddress", initialEmail);
            return route(ResetPasswordFragment.class, args);
        }

        /** The two-factor step of a log-in, with the challenge the server sent. */
        public static FragmentRoute twoFactorChallenge(String challenge) {
            Bundle args = new Bundle();
            args.putString("challenge", challenge);
            return route(ChallengeFragment.class, args);
        }

        /** Tells that the reset mail went out. */
        public static FragmentRoute resetPasswordDone() {
            return route(EditProfileResetFragment.class, null);
        }
    }

    /**
     * The discover section's screens: the this-day screen that its This day card opens, one tag's
     * items, and the places map.
     */
    public static final class DiscoverRoutes {
        public FragmentRoute forEmptyState() {
            return route(DayHostFragment.class, null);
        }

        public FragmentRoute forTag(long tagId) {
            return route(DiscoverGridFragment.class, longArgs("tag_id", tagId));
        }

        public FragmentRoute forPlaces(LatLngBounds initialBounds) {
            Bundle args = new Bundle();
            args.putParcelable("initialBounds", initialBounds);
            return route(DiscoverMapFragment.class, args);
        }
    }

    /**
     * The this-day screen on a day the server picks, loaded afresh, as discover's Surprise me card
     * opens it.
     */
    public static final class SurpriseRoutes {
        public FragmentRoute forLogin() {
            return route(DayHostFragment.class, DayHostFragment.loaderArgs(-2L, true));
        }
    }

    /**
     * The account's settings: the settings screen and the screens its rows open (upload settings,
     * the plan, the profile, security, backup, privacy and contacts, referring friends).
     */
    public static final class MediaNavigationRequest {
        public static FragmentRoute settings() {
            return route(AccountSettingsContentFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        public static FragmentRoute uploadSettings() {
            return route(UploadSettingsFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        /** The media screen, the section opened when no other is asked for, as phones show it. */
        public static FragmentRoute create() {
            return forSection(NavigationSection.DEFAULT, false);
        }

        public static FragmentRoute plan() {
            return route(AccountUsageFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        public static FragmentRoute editAccount() {
            return route(EditProfileFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        public static FragmentRoute security() {
            return route(SecuritySettingsFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        public static FragmentRoute backup() {
            return route(BackupSettingsPagerFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        public static FragmentRoute privacyAndContacts() {
            return route(AccountPrivacyFragment.class, null).withParent(rootFor(NavigationSection.account));
        }

        public static FragmentRoute referFriend() {
            return route(ReferFriendFragment.class, null).withParent(rootFor(NavigationSection.account));
        }
    }

    public static final class FolderSyncNavigationRequest {
        public static FragmentRoute forPhone() {
            return route(DeviceFoldersRouteFragment.class, null);
        }

        public static FragmentRoute forTablet() {
            return route(DeviceFoldersRouteFragment.class, null)
                    .withParent(forSection(NavigationSection.account, true));
        }
    }

    /**
     * The music section's screens: the landing screen, the player, an artist, an album and a
     * playlist. A playlist filtered from the library travels as its filter uri and, for one of its
     * items, that item's id.
     */
    public static final class MusicNavigationRequest {
        public static FragmentRoute root() {
            return forSection(NavigationSection.music, false);
        }

        public static FragmentRoute player() {
            return route(NowPlayingPlaylistFragment.class, null);
        }

        public static FragmentRoute artist(String artistName) {
            Bundle args = new Bundle();
            args.putString("artistName", artistName);
            return route(ArtistFragment.class, args);
        }

        public static FragmentRoute album(String artistName, String albumName) {
            Bundle args = new Bundle();
            args.putString("artistName", artistName);
            args.putString("albumName", albumName);
            return route(MusicAlbumFragment.class, args);
        }

        /** An album by the library's ids of its catalog and its artist. */
        public static FragmentRoute create(long catalogId, String artistId) {
            Bundle args = new Bundle();
            args.putLong("catalogId", catalogId);
            args.putString("artistId", artistId);
            return route(MusicAlbumFragment.class, args);
        }

        public static FragmentRoute forPlaylist(long playlistId) {
            return route(PlaylistFragment.class, longArgs("playlistId", playlistId));
        }

        public static FragmentRoute forFilter(String filterUri) {
            Bundle args = new Bundle();
            args.putString("filterUri", filterUri);
            return route(PlaylistFragment.class, args);
        }

        public static FragmentRoute forPlaylistMedia(String filterUri, String playlistMediaId) {
            Bundle args = new Bundle();
            args.putString("filterUri", filterUri);
            args.putString("playlistMediaId", playlistMediaId);
            return route(PlaylistFragment.class, args);
        }
    }
}

/*
 * Wraps one title string as a page identifier. The static factories each build a new instance with
 * a fixed title. Equality and hash codes go by title alone, so two instances with the same title
 * compare equal. putTarget stores the title under a key and fromBundle reads it back, so a stored
 * target comes back equal to the original.
 */
package unnamed;

import android.os.Bundle;

/**
 * Named page targets that can be stored in and read back from a {@link Bundle}.
 */
public class PageTarget {
    /**
     * The title is the whole identity of a target: equals, hashCode, toString and bundle storage
     * all use only this field.
     */
    public final String title;

    /**
     * Each factory call makes a new object, so compare targets with equals, not ==.
     */
    public static PageTarget home() {
        return new PageTarget("Home");
    }

    public static PageTarget midrive() {
        return new PageTarget("MiDrive");
    }

    public static PageTarget photos() {
        return new PageTarget("Photos");
    }

    public static PageTarget videos() {
        return new PageTarget("Videos");
    }

    public static PageTarget discover() {
        return new PageTarget("Discover");
    }

    public static PageTarget discoverSearch() {
        return new PageTarget("Discover Search");
    }

    public static PageTarget album() {
        return new PageTarget("Album");
    }

    public static PageTarget wallpaper() {
        return new PageTarget("Wallpaper");
    }

    public static PageTarget wallpaperSettings() {
        return new PageTarget("Wallpaper Settings");
    }

    public static PageTarget deviceFolder() {
        return new PageTarget("Device Folder");
    }

    public static PageTarget mediaView() {
        return new PageTarget("Media View");
    }

    public static PageTarget mediaViewDragAndDrop() {
        return new PageTarget("Media View Drag & Drop");
    }

    public static PageTarget logIn() {
        return new PageTarget("Log In");
    }

    public static PageTarget signUp() {
        return new PageTarget("Sign Up");
    }

    public static PageTarget settingsUpload() {
        return new PageTarget("Settings Upload");
    }

    public static PageTarget accountUsage() {
        return new PageTarget("Account Usage");
    }

    public static PageTarget accountReferAFriend() {
        return new PageTarget("Account Refer A Friend");
    }

    public static PageTarget accountEditProfile() {
        return new PageTarget("Account Edit Profile");
    }

    public static PageTarget info() {
        return new PageTarget("Info");
    }

    public static PageTarget help() {
        return new PageTarget("Help");
    }

    public static PageTarget favorites() {
        return new PageTarget("Favorites");
    }

    public static PageTarget deviceFolders() {
        return new PageTarget("Device Folders");
    }

    public static PageTarget collection() {
        return new PageTarget("Collection");
    }

    public static PageTarget collections() {
        return new PageTarget("Collections");
    }

    public static PageTarget wallpaperSources() {
        return new PageTarget("Wallpaper Sources");
    }

    public static PageTarget thisDay() {
        return new PageTarget("This Day");
    }

    /**
     * The title keeps its exact spacing and punctuation, and equality is an exact string match, so
     * "This Day - Story" never equals a title spelled any other way.
     */
    public static PageTarget thisDayStory() {
        return new PageTarget("This Day - Story");
    }

    public static PageTarget music() {
        return new PageTarget("Music");
    }

    public static PageTarget musicAlbum() {
        return new PageTarget("Music Album");
    }

    public static PageTarget musicPlaylists() {
        return new PageTarget("Music Playlists");
    }

    public static PageTarget musicArtist() {
        return new PageTarget("Music Artist");
    }

    public static PageTarget musicPlaylist() {
        return new PageTarget("Music Playlist");
    }

    public static PageTarget musicNowPlayingQueue() {
        return new PageTarget("Music Now Playing Queue");
    }

    public static PageTarget musicPlayer() {
        return new PageTarget("Music Player");
    }

    public static PageTarget account() {
        return new PageTarget("Account");
    }

    public static PageTarget photosTimeline() {
        return new PageTarget("Photos Timeline");
    }

    public static PageTarget videosTimeline() {
        return new PageTarget("Videos Timeline");
    }

    public static PageTarget contactsBackup() {
        return new PageTarget("Contacts Backup");
    }

    public static PageTarget uploadQueue() {
        return new PageTarget("Upload Queue");
    }

    public static PageTarget uploadItems() {
        return new PageTarget("Upload Items");
    }

    public static PageTarget insideTag() {
        return new PageTarget("Inside Tag");
    }

    public static PageTarget manageTags() {
        return new PageTarget("Manage Tags");
    }

    public static PageTarget importFromDropbox() {
        return new PageTarget("Import From Dropbox");
    }

    public static PageTarget importFromFlickr() {
        return new PageTarget("Import From Flickr");
    }

    public static PageTarget importFromFacebook() {
        return new PageTarget("Import From Facebook");
    }

    public static PageTarget importFromGooglePlus() {
        return new PageTarget("Import From Google+");
    }

    public static PageTarget miDrives() {
        return new PageTarget("MiDrives");
    }

    public static PageTarget miDriveMembers() {
        return new PageTarget("MiDrive Members");
    }

    public static PageTarget miDriveInvite() {
        return new PageTarget("MiDrive Invite");
    }

    public static PageTarget miDriveSettings() {
        return new PageTarget("MiDrive Settings");
    }

    public static PageTarget miDriveComments() {
        return new PageTarget("MiDrive Comments");
    }

    public static PageTarget miDriveChat() {
        return new PageTarget("MiDrive Chat");
    }

    /**
     * Accepts any string, including null and titles no factory produces.
     */
    public PageTarget(String title) {
        this.title = title;
    }

    /**
     * A null target writes nothing, so any value already under the key stays and fromBundle later
     * returns that value.
     */
    public static void putTarget(Bundle bundle, String key, PageTarget target) {
        if (target != null) {
            bundle.putString(key, target.title);
        }
    }

    public static PageTarget fromBundle(Bundle bundle, String key) {
        // Bundle.getString gives null when the key is absent, and then null is returned. Any other
        // stored string becomes a target, even one no factory makes.
        String str = bundle.getString(key);
        if (str != null) {
            return new PageTarget(str);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes must match exactly, so an instance of a subclass never equals a plain
        // PageTarget.
        if (o == null || PageTarget.class != o.getClass()) return false;

        PageTarget that = (PageTarget) o;
        // The title comparison handles null: two null titles count as equal, and a null title
        // never equals a non-null one.
        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode() {
        // A null title hashes to 0, which matches equals treating two null titles as equal.
        return title != null ? title.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns the title as it is, so this gives null when the title is null.
        return title;
    }
}

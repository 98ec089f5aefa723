/*
 * Stand-in for the app's own cloud server (see StandInServer): the server's data, kept in memory
 * for as long as the stand-in runs. Accounts, their sessions, media items with their bytes,
 * uploads in progress, tags, device folders, shared drives (MiDrives), share links, backups of
 * device data, the security questions, and Dropbox's side: its tokens and the folders and files
 * of the Dropbox it lists.
 */
package com.brirotix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class CloudState {

    static final int PHOTO = 1;
    static final int VIDEO = 2;
    static final int DOCUMENT = 4;
    static final int MUSIC = 8;

    static final class Account {
        long id;
        String email;
        String firstName;
        String lastName;
        String phoneNumber;
        String currency;
        String region;
        String lang;
        byte[] salt;
        byte[] passwordHash;
        String refreshToken;
        String referralCode;
        String usedPromoCode;
        String deviceToken;
        /** The security code of the account's protected items, and its kind; null before one is set. */
        byte[] securityCodeHash;
        String securityCodeType;
        /**
         * The security question the account chose, the hash of its answer (in lower case, as the app
         * compares answers case aside), and the verification token a right answer was given; null before.
         */
        Long securityQuestionId;
        byte[] securityAnswerHash;
        String verificationToken;
        /** Whether a log-in on a new device asks for a second factor. */
        boolean twoFactorEnabled;
        /** The consent the account gave on the consent form; null before it answered. */
        Boolean analyticsConsent;
        Boolean marketingConsent;
        /** The file whose picture is the account's avatar; null for none. */
        Long avatarFileId;
        long createdOn;
        long updatedOn;
        final List<Long> referred = new ArrayList<>();
        /** Requests to import from outside services, as sent, by their id. */
        final Map<Long, JsonObject> imports = new LinkedHashMap<>();
    }

    static final class Item {
        long id;
        long accountId;
        String name;
        String caption;
        String md5;
        int mediaType;
        boolean favorite;
        /** Among the protected items. */
        boolean hidden;
        Integer width;
        Integer height;
        long encodedOn;
        long uploadedOn;
        /** When the item last changed, and how: "added", "updated" or "deleted". */
        long changedOn;
        String change;
        byte[] data;
        /** What a music file's tags say; null for other files. */
        MusicTags tags;
        /** Where a photo was taken, as its metadata says; null when it doesn't. */
        PhotoPlace place;

        boolean isDeleted() {
            return "deleted".equals(change);
        }
    }

    static final class Upload {
        long id;
        long accountId;
        /** A backup of device data rather than a media item. */
        boolean backup;
        long byteCount;
        String name;
        String md5;
        String fileType;
        String metadata;
        long replaceFileId;
        Integer width;
        Integer height;
        long encodedOn;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    static final class Tag {
        long id;
        long accountId;
        String name;
        /** 0 for a tag the user made, 1 for a place, at its level (PhotoPlace), 2 for a photo's source. */
        int type;
        int level;
        final Set<Long> itemIds = new LinkedHashSet<>();
    }

    static final class Folder {
        long id;
        long accountId;
        String type;
        String label;
        String localPath;
        long createdOn;
        boolean hidden;
        final List<Long> itemIds = new ArrayList<>();
    }

    /** A shared drive: its members, who was invited, and its pages of items and text cards. */
    static final class Drive {
        long id;
        long ownerId;
        String name;
        String description;
        long createdOn;
        Long coverFileId;
        /** The shown part of the cover, as the owner sent it ([x, y] pairs), or null. */
        JsonElement coverUpperLeft, coverLowerRight;
        /** "custom", "addedOnDesc" or "encodedOnDesc". */
        String sortType = "custom";
        int columnsCount = 1;
        /** Member account id to member. */
        final Map<Long, Member> members = new LinkedHashMap<>();
        /** Invited address to the invite's key. */
        final Map<String, String> invites = new LinkedHashMap<>();
        final List<Page> pages = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Member {
        long contributorId;
        long accountId;
        String role;
        long acceptedOn;
        /** The drive's comments the member has read (its own, and those its comment list gave). */
        final Set<Long> seenComments = new HashSet<>();
    }

    static final class Page {
        String pageId;
        int version;
        /** The name, cover and style a member gave the page, in the fields the page is read with. */
        JsonObject head = new JsonObject();
        final List<DriveItem> items = new ArrayList<>();
    }

    /** A media item placed in a drive, or a text card (cardId set, no file). */
    static final class DriveItem {
        long id;
        long fileId;
        String cardId;
        String title;
        String text;
        Long styleId;
        int column;
        int width = 1;
        long addedBy;
        long addedOn;
    }

    static final class Comment {
        long id;
        /** The drive item commented on; null for the drive itself. */
        Long itemId;
        long accountId;
        String message;
        long createdOn;
        long modifiedOn;
    }

    /**
     * A share link: one media item, or a collection (a device folder, or the ad hoc one made of
     * several items shared together), read by whoever holds its key.
     */
    static final class Share {
        String code;
        String key;
        long accountId;
        /** "mediaitems" or "collections", as the link names it. */
        String kind;
        long contentId;
        /** The items of an ad hoc collection; null for an item or a folder. */
        List<Long> itemIds;
    }

    static final class Backup {
        long id;
        long accountId;
        long createdOn;
        String metadata;
        byte[] data;
    }

    final SecureRandom random = new SecureRandom();
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** Session key to account id. */
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, Item> items = new LinkedHashMap<>();
    final Map<Long, Upload> uploads = new HashMap<>();
    final Map<Long, Tag> tags = new LinkedHashMap<>();
    final Map<Long, Folder> folders = new LinkedHashMap<>();
    final Map<Long, Drive> drives = new LinkedHashMap<>();
    /** Short link code to share. */
    final Map<String, Share> shares = new HashMap<>();
    final Map<Long, Backup> backups = new LinkedHashMap<>();
    /** A sign-on provider's code to its user's name, e-mail address and phone number. */
    final Map<String, String[]> ssoUsers = new HashMap<>();
    /** The access tokens that Dropbox's sign-in handed out. */
    final Set<String> dropboxTokens = new HashSet<>();
    /** The Dropbox's folders and files, each path (e.g. "/Camera Uploads/beach.jpg") to whether it is a folder. */
    final Map<String, Boolean> dropboxEntries = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** The security questions that accounts choose from, each id to its text by language (e.g. "de"). */
    final Map<Long, Map<String, String>> securityQuestions = new TreeMap<>();
    long nextId = 1000;

    long newId() {
        return nextId++;
    }

    String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    Account findByRefreshToken(String refreshToken) {
        for (Account account : accounts.values()) {
            if (account.refreshToken.equals(refreshToken)) {
                return account;
            }
        }
        return null;
    }

    Account findByReferralCode(String code) {
        for (Account account : accounts.values()) {
            if (account.referralCode.equalsIgnoreCase(code)) {
                return account;
            }
        }
        return null;
    }

    void setPassword(Account account, String password) {
        account.salt = new byte[16];
        random.nextBytes(account.salt);
        account.passwordHash = hash(account.salt, password);
    }

    static boolean checkPassword(Account account, String password) {
        return password != null && MessageDigest.isEqual(account.passwordHash, hash(account.salt, password));
    }

    static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            return digest.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 of the bytes as 32 digits of lower-case hex, the form the app sends and compares.
     */
    static String md5Hex(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new session for the account; its key is what the client sends as x-brirotix-session-key.
     */
    String openSession(Account account) {
        String key = newToken();
        sessions.put(key, account.id);
        return key;
    }

    Account accountForSession(String key) {
        Long id = key != null ? sessions.get(key) : null;
        return id != null ? accounts.get(id) : null;
    }

    /**
     * The account's live items, newest encodedOn first.
     */
    List<Item> itemsOf(long accountId) {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.accountId == accountId && !item.isDeleted()) {
                list.add(item);
            }
        }
        list.sort((a, b) -> a.encodedOn != b.encodedOn ? Long.compare(b.encodedOn, a.encodedOn)
                : Long.compare(b.id, a.id));
        return list;
    }

    Item ownItem(Account account, long id) {
        Item item = items.get(id);
        return item != null && item.accountId == account.id && !item.isDeleted() ? item : null;
    }

    Tag ownTag(Account account, long id) {
        Tag tag = tags.get(id);
        return tag != null && tag.accountId == account.id ? tag : null;
    }

    /**
     * The account's tag of this name, trimmed and with case ignored.
     */
    Tag tagNamed(Account account, String name) {
        for (Tag tag : tags.values()) {
            if (tag.accountId == account.id && tag.name.trim().equalsIgnoreCase(name.trim())) {
                return tag;
            }
        }
        return null;
    }

    /** The share of this kind and content that the key opens; null when it opens none. */
    Share shareFor(String kind, long contentId, String key) {
        for (Share share : shares.values()) {
            if (share.kind.equals(kind) && share.contentId == contentId && share.key.equals(key)) {
                return share;
            }
        }
        return null;
    }

    long usedBytes(long accountId) {
        long used = 0;
        for (Item item : itemsOf(accountId)) {
            used += item.data.length;
        }
        for (Backup backup : backups.values()) {
            if (backup.accountId == accountId) {
                used += backup.data.length;
            }
        }
        return used;
    }

    void changed(Item item, String change, long now) {
        item.change = change;
        item.changedOn = now;
    }
}

/*
 * Stand-in for the app's own cloud server (see StandInServer): reads the title, artist, album and
 * track of an uploaded music file from its ID3 tags (version 2.2 to 2.4 at the start, or version 1
 * at the end), as the server lists music by artist and album.
 */
package com.brirotix.standin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class MusicTags {

    String title;
    String artist;
    String album;
    String track;

    static MusicTags read(byte[] data) {
        MusicTags tags = new MusicTags();
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            tags.readVersion2(data);
        }
        if (tags.title == null && data.length >= 128 && data[data.length - 128] == 'T'
                && data[data.length - 127] == 'A' && data[data.length - 126] == 'G') {
            int at = data.length - 125;
            tags.title = latin1(data, at, 30);
            tags.artist = latin1(data, at + 30, 30);
            tags.album = latin1(data, at + 60, 30);
            // ID3 1.1 keeps the track number in the comment's last byte, after a zero.
            if (data[data.length - 3] == 0 && data[data.length - 2] != 0) {
                tags.track = String.valueOf(data[data.length - 2] & 0xff);
            }
        }
        return tags;
    }

    private void readVersion2(byte[] data) {
        int version = data[3];
        int end = Math.min(data.length, 10 + syncSafe(data, 6));
        int at = 10;
        boolean shortIds = version == 2;
        int headerLength = shortIds ? 6 : 10;
        while (at + headerLength <= end) {
            String id = new String(data, at, shortIds ? 3 : 4, StandardCharsets.ISO_8859_1);
            if (id.charAt(0) == 0) {
                break;
            }
            int size = shortIds ? ((data[at + 3] & 0xff) << 16) | ((data[at + 4] & 0xff) << 8) | (data[at + 5] & 0xff)
                    : version == 4 ? syncSafe(data, at + 4) : bigEndian(data, at + 4);
            int body = at + headerLength;
            if (size <= 0 || body + size > end) {
                break;
            }
            String text = text(Arrays.copyOfRange(data, body, body + size));
            switch (id) {
                case "TIT2":
                case "TT2":
                    title = text;
                    break;
                case "TPE1":
                case "TP1":
                    artist = text;
                    break;
                case "TALB":
                case "TAL":
                    album = text;
                    break;
                case "TRCK":
                case "TRK":
                    track = text;
                    break;
                default:
                    break;
            }
            at = body + size;
        }
    }

    private static int syncSafe(byte[] data, int at) {
        return ((data[at] & 0x7f) << 21) | ((data[at + 1] & 0x7f) << 14) | ((data[at + 2] & 0x7f) << 7)
                | (data[at + 3] & 0x7f);
    }

    private static int bigEndian(byte[] data, int at) {
        return ((data[at] & 0xff) << 24) | ((data[at + 1] & 0xff) << 16) | ((data[at + 2] & 0xff) << 8)
                | (data[at + 3] & 0xff);
    }

    /** A text frame's body: its encoding byte, then the text, up to the first terminator. */
    private static String text(byte[] frame) {
        if (frame.length < 2) {
            return null;
        }
        Charset charset;
        switch (frame[0]) {
            case 1:
                charset = StandardCharsets.UTF_16;
                break;
            case 2:
                charset = StandardCharsets.UTF_16BE;
                break;
            case 3:
                charset = StandardCharsets.UTF_8;
                break;
            default:
                charset = StandardCharsets.ISO_8859_1;
                break;
        }
        String text = new String(frame, 1, frame.length - 1, charset);
        int terminator = text.indexOf('\0');
        text = (terminator >= 0 ? text.substring(0, terminator) : text).trim();
        return text.isEmpty() ? null : text;
    }

    private static String latin1(byte[] data, int at, int length) {
        String text = new String(data, at, length, StandardCharsets.ISO_8859_1);
        int terminator = text.indexOf('\0');
        text = (terminator >= 0 ? text.substring(0, terminator) : text).trim();
        return text.isEmpty() ? null : text;
    }
}

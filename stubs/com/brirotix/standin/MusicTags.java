/*
 * Stand-in for the app's own cloud server (see StandInServer): reads the title, artist, album and
 * track of an uploaded music file from its ID3 tags (version 2.2 to 2.4 at the start, or version 1
 * at the end), as the server lists music by artist and album, and its length in seconds from its
 * MPEG-1 Layer III frames.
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
    Double duration;

    /** Kilobits a second of an MPEG-1 Layer III frame, by its header's bitrate index. */
    private static final int[] BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000, 0};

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
        tags.duration = seconds(data);
        return tags;
    }

    /** The frames' samples, 1152 a frame, over their sample rate; null when the file has no frame. */
    private static Double seconds(byte[] data) {
        int at = data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3' ? 10 + syncSafe(data, 6) : 0;
        long samples = 0;
        int sampleRate = 0;
        while (at + 4 <= data.length && (data[at] & 0xff) == 0xff && (data[at + 1] & 0xfe) == 0xfa) {
            int bitrate = BITRATES[(data[at + 2] & 0xff) >> 4];
            int rate = SAMPLE_RATES[(data[at + 2] >> 2) & 3];
            if (bitrate == 0 || rate == 0) {
                break;
            }
            sampleRate = rate;
            samples += 1152;
            at += 144000 * bitrate / rate + ((data[at + 2] >> 1) & 1);
        }
        return samples > 0 ? (double) samples / sampleRate : null;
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

package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses WebVTT files.
 */
public final class WebVttParser {

   /**
    * Matches "NOTE" alone or followed by a space or tab; "NOTES" does not match.
    */
   public static final Pattern NOTE_LINE = Pattern.compile("^NOTE(( |\t).*)?$");

   /**
    * Reads lines from {@code reader} up to and including the next WebVTT cue header, skipping NOTE blocks.
    *
    * @return the matched {@link Matcher} for the cue header line, or null if the input ends before
    * a cue header is found.
    */
   public static Matcher nextCueMatcher(ByteSource reader) {
      while (true) {
         // Skip and ignore comments
         String line = reader.readLine();
         if (line == null) {
            return null;
         }
         else if (NOTE_LINE.matcher(line).matches()) {
            do {
               // Skips the NOTE body up to the first empty line or end of input.
               line = reader.readLine();
            } while (line != null && !line.isEmpty()); // Consume the NOTE comment body.
         }
         else {
            Matcher cueHeaderMatcher = WebVttCueParser.CUE_HEADER_PATTERN.matcher(line);
            // Lines that are neither a NOTE nor a cue header are skipped silently.
            if (cueHeaderMatcher.matches()) {
               return cueHeaderMatcher;
            }
         }
      }
   }

   /**
    * Reads the next line from {@code reader} and returns whether it starts with the WEBVTT file identifier.
    */
   public static boolean isWebVttHeader(ByteSource reader) {
      String line = reader.readLine();
      return line != null && line.startsWith("WEBVTT");
   }

   /**
    * Parses a time stamp in a WebVTT file.
    *
    * @param timestamp A time stamp string.
    * @return The parsed timestamp in microseconds.
    * @throws NumberFormatException If the given string does not contain a valid time stamp.
    */
   public static long parseTimestampUs(String timestamp) throws NumberFormatException {
      // Example: "01:02:03.500" gives 1*3600 + 2*60 + 3 = 3723 s, i.e. 3,723,000,000 µs. Adding
      // 500 * 1000 gives 3,723,500,000.
      String[] secondsAndFrac = BuildInfo.splitAtFirst(timestamp, "\\.");
      String[] units = BuildInfo.split(secondsAndFrac[0], ":");

      long timestampSecs = 0;
      for (String unit : units) {
         // Works for both "mm:ss" and "hh:mm:ss"; each earlier unit is scaled by 60.
         timestampSecs = (timestampSecs * 60) + Long.parseLong(unit);
      }
      long timestampUs = timestampSecs * 1_000_000;
      if (secondsAndFrac.length == 2) {
         // The fraction is taken as a count of milliseconds.
         timestampUs += Long.parseLong(secondsAndFrac[1]) * 1_000;
      }
      return timestampUs;
   }

   /**
    * Consumes a WEBVTT header line from {@code reader}.
    *
    * @throws MediaParseException If the first line of the input does not start with WEBVTT.
    */
   public static void expectWebVttHeader(ByteSource reader) throws MediaParseException {
      int position = reader.getPosition();
      if (!isWebVttHeader(reader)) {
         // Rewinds so the error message shows the rejected first line, not the one after it.
         reader.setPosition(position);
         throw new MediaParseException("Expected WEBVTT. Got " + reader.readLine());
      }
   }

}

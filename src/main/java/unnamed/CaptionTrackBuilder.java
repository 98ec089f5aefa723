/*
 * Sets up closed-caption output tracks from a list of caption formats and passes SEI payloads to
 * them. createTracks has to run first. It opens one output per format through the extractor
 * output, checks that each format is CEA-608 or CEA-708, and stores the outputs in the array that
 * consumeSample later hands to the SEI parser along with the sample time.
 */
package unnamed;


import java.util.List;

public final class CaptionTrackBuilder {
    public final List<Format> formats;
    public final TrackOutput[] tracks;

    public CaptionTrackBuilder(List<Format> formats) {
        this.formats = formats;
        // One slot per format, in the same order as formats, all null until createTracks fills
        // them.
        this.tracks = new TrackOutput[formats.size()];
    }

    public void consumeSample(long presentationTimeUs, ByteSource seiBuffer) {
        CeaSeiParser.parseSeiMessages(presentationTimeUs, seiBuffer, tracks);
    }

    public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator generator) {
        for (int trackIndex = 0; trackIndex < tracks.length; trackIndex++) {
            generator.generateNewId();
            TrackOutput output = extractorOutput.track(generator.getTrackId(), 3);
            Format format = formats.get(trackIndex);
            String mimeType = format.sampleMimeType;
            // Any mime type other than the two caption types fails this check, which stops track
            // creation after the tracks already opened.
            Checks.checkArgument(
                    "application/cea-608".equals(mimeType)
                            || "application/cea-708".equals(mimeType),
                    new StringBuilder(30 + String.valueOf(mimeType).length())
                            .append("Invalid closed caption mime type provided: ")
                            .append(mimeType)
                            .toString());
            // A format without its own id takes the id the generator produced for this track.
            String id = format.id != null ? format.id : generator.getFormatId();
            output.format(
                    Format.createTextSampleFormat(
                            id,
                            mimeType,
                            null,
                            -1,
                            format.selectionFlags,
                            format.language,
                            format.accessibilityChannel,
                            null,
                            Long.MAX_VALUE,
                            format.initializationData));
            tracks[trackIndex] = output;
        }
    }
}

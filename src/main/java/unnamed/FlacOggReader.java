package unnamed;


import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads FLAC audio carried in Ogg pages.
 */
public final class FlacOggReader extends OggStreamReader {

	public FlacStreamInfo streamInfo;
	public FlacSeekMap seekTable;

	@Override
	public long readPageGranule(ByteSource data) {
		// Returns -1 for packets that are not audio frames. For a frame, returns its sample count.
		if (!isFrameStart(data.data)) {
			return -1;
		}
		return getFrameBlockSize(data);
	}

	@Override
	public boolean readHeader(ByteSource data, long position, StreamState state) throws IOException, InterruptedException {

		byte[] metadata = data.data;
		// The first header packet always becomes streamInfo. Later packets are checked for a seek
		// table or the first audio frame.
		if (streamInfo == null) {
			streamInfo = new FlacStreamInfo(metadata, /* offset= */ 17);
			byte[] streamInfoBytes = Arrays.copyOfRange(metadata, 9, data.limit());
			// Only the copy is changed; metadata stays intact.
			streamInfoBytes[4] = (byte) 0x80;
			List<byte[]> initializationData = Collections.singletonList(streamInfoBytes);
			state.format = Format.createAudioSampleFormat(null, "audio/flac",
					null, Format.NO_VALUE, streamInfo.getPcmBitrate(), streamInfo.channels,
					streamInfo.sampleRate, initializationData, null, 0, null);
		} else {
			// The top bit is masked off, leaving the 7-bit block type.
			byte metadataType = (byte) (metadata[0] & 0x7F);
			if (metadataType == 3) {
				seekTable = new FlacSeekMap();
				seekTable.parseSeekTable(data);
			} else if (isFrameStart(metadata)) {
				// The seek map is published only if a seek table came before the first frame.
				if (seekTable != null) {
					seekTable.setFirstFrameOffset(position);
					state.seekMap = seekTable;
				}
				// Returning false ends header reading at the first audio frame.
				return false;
			}
		}
		return true;
	}

	@Override
	public void resetState(boolean headerData) {
		super.resetState(headerData);
		// Only a full reset clears the header state. A seek keeps streamInfo and seekTable.
		if (headerData) {
			streamInfo = null;
			seekTable = null;
		}
	}

	public static boolean isFlacHeader(ByteSource data) {
		// Needs 5 bytes: one byte plus a 4-byte int. The reads advance the position even when the
		// check fails.
		return data.bytesLeft() >= 5
				&& data.readUnsignedByte() == 0x7F
				&& data.readUnsignedInt() == 0x464C4143;
	}

	public static boolean isFrameStart(byte[] data) {
		// Frames start with the 0xFF sync byte.
		return data[0] == (byte) 0xFF;
	}

	/**
	 * Returns the block size of the given frame, in samples.
	 */
	public final int getFrameBlockSize(ByteSource data) {
		// The high nibble of byte 2 selects the block size.
		byte blockSizeKey = (byte) ((data.data[2] & 0xFF) >> 4);

		switch (blockSizeKey) {
			case 1:
				return 192;
			case 2:
				// goto case 3
			case 3:
				// goto case 4
			case 4:
				// goto case 5
			case 5:
				// For example, key 3 gives 576 << 1 = 1152, and key 5 gives 4608.
				return 576 << (blockSizeKey - 2);
			case 6:
				// goto case 7
			case 7:
				data.skipBytes(4); // Skip to the optional variable length coded block size.
				data.readUtf8EncodedLong(); // Skip frame number.
				// The stored value is the size minus one, in 8 bits for key 6 and 16 bits for key
				// 7. For example, 255 gives 256.
				int blockSizeValue = blockSizeKey == 6 ? data.readUnsignedByte() : data.readUnsignedShort();

				// Only this path moves the position, so it is restored for the caller.
				data.setPosition(0); // Rewind.
				return blockSizeValue + 1;
			case 8:
				// goto case 9
			case 9:
				// goto case 10
			case 10:
				// goto case 11
			case 11:
				// goto case 12
			case 12:
				// goto case 13
			case 13:
				// goto case 14
			case 14:
				// goto case 15
			case 15:
				// Key 8 gives 256, and key 15 gives 256 << 7 = 32768.
				return 256 << (blockSizeKey - 8);
			default:
				// Key 0 gives -1, which is the same value that readPageGranule returns for
				// non-frames.
				return -1; // 0 is reserved.
		}
	}

	/**
	 * A {@link SeekMap} implementation for FLAC streams that uses a seek table.
	 */
	public class FlacSeekMap implements SeekMap, OggSeeker {
		// Seek points are represented by sample/offset pairs.
		public long[] sampleNumbers;
		public long[] offsets;
		// The position of the first frame, as a byte offset.
		public long firstFrameOffset = -1;

		public long pendingSeekSample = -1;

		public void parseSeekTable(ByteSource data) {
			data.skipBytes(1); // Skip the block header byte.
			// For example, a length of 54 gives 3 points; a partial trailing entry is ignored.
			int seekPointCount = data.readUnsignedInt24() / 18; // 8 + 8 + 2 byte sized entries.
			sampleNumbers = new long[seekPointCount];
			offsets = new long[seekPointCount];
			for (int i = 0; i < seekPointCount; i++) {
				sampleNumbers[i] = data.readLong();
				offsets[i] = data.readLong();
				data.skipBytes(2); // Skip the rest of the entry.
			}
		}

		public void setFirstFrameOffset(long firstFrameOffset) {
			this.firstFrameOffset = firstFrameOffset;
		}

		@Override
		public boolean isSeekable() {
			return true;
		}

		@Override
		public long getDurationUs() {
			return streamInfo.getDurationUs();
		}

		@Override
		public SeekPoints getSeekPoints(long timeUs) {
			long sample = usToSamples(timeUs);
			int index = BuildInfo.searchFloor(sampleNumbers, sample, true, true);
			long seekTime = samplesToUs(sampleNumbers[index]);
			// Offsets are relative to the first frame. Until setFirstFrameOffset runs, the base is
			// -1.
			long seekPosition = firstFrameOffset + offsets[index];
			SeekPoint point = new SeekPoint(seekTime, seekPosition);
			// A second point is added only when the floor point lies before timeUs and is not the
			// last one.
			if (seekTime < timeUs && index != sampleNumbers.length - 1) {
				seekTime = samplesToUs(sampleNumbers[index + 1]);
				seekPosition = firstFrameOffset + offsets[index + 1];
				return new SeekPoints(point, new SeekPoint(seekTime, seekPosition));
			} else {
				return new SeekPoints(point);
			}
		}

		@Override
		public void startSeek(long position) {
			int index = BuildInfo.searchFloor(sampleNumbers, position, true, true);
			pendingSeekSample = sampleNumbers[index];
		}

		@Override
		public long read(ExtractorInput input) throws IOException, InterruptedException {
			if (pendingSeekSample >= 0) {
				// The pending sample s is encoded as -(s + 2), so s = 0 gives -2 and never
				// collides with -1 for no seek. It is returned only once.
				long result = -(pendingSeekSample + 2);
				pendingSeekSample = -1;
				return result;
			}
			return -1;
		}

		@Override
		public SeekMap createSeekMap() {
			return this;
		}

	}
}

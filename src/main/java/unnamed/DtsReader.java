package unnamed;


/**
 * Parses and extracts DTS samples from DTS audio elementary stream.
 */
public final class DtsReader implements ElementaryStreamReader
{
	
	private static final int STATE_FINDING_SYNC = 0;
	private static final int STATE_READING_HEADER = 1;
	private static final int STATE_READING_SAMPLE = 2;

	public final ByteSource headerBuffer;

	public String formatId;
	public TrackOutput output;

	public int state;
	public int bytesRead;
	public int syncBytes;

	// Used when reading the sample.
	public int frameSize;
	public long sampleDurationUs;
	public long timeUs;

	public final String language;

	public Format format;

	/**
	 * Initializes the parser.
	 */
	public DtsReader(String language) {
		this.state = STATE_FINDING_SYNC;
		headerBuffer = new ByteSource(new byte[18]);
		this.language = language;
	}

	@Override
	public void seek() {
		state = STATE_FINDING_SYNC;
		bytesRead = 0;
		syncBytes = 0;
	}

	@Override
	public void packetStarted(long pesTimeUs, int flags) {
		timeUs = pesTimeUs;
	}

	@Override
	public void packetFinished() {
		// Do nothing.
	}

	@Override
	public void consume(ByteSource data) {
		// Loops until the input is used up. A header or frame split across calls resumes from
		// state, bytesRead and syncBytes.
		while (data.bytesLeft() > 0) {
			switch (state) {
				case STATE_FINDING_SYNC:
					if (findSyncWord(data)) {
						state = STATE_READING_HEADER;
					}
					break;
				case STATE_READING_HEADER:
					// The 18 header bytes are written to the sample before the payload, so they
					// count toward frameSize.
					if (fillBuffer(data, headerBuffer.data, 18)) {
						parseHeader();
						headerBuffer.setPosition(0);
						output.sampleData(headerBuffer, 18);
						state = STATE_READING_SAMPLE;
					}
					break;
				case STATE_READING_SAMPLE:
					// bytesRead is still 18 from the header here, so only frameSize - 18 further
					// bytes are read.
					int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
					output.sampleData(data, bytesToRead);
					bytesRead += bytesToRead;
					if (bytesRead == frameSize) {
						output.sampleMetadata(timeUs, 1, frameSize, 0, null);
						// Each frame moves the time on by its own duration until the next packet
						// resets it.
						timeUs += sampleDurationUs;
						state = STATE_FINDING_SYNC;
					}
					break;
				default:
					throw new IllegalStateException();
			}
		}
	}

	@Override
	public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
		// generateNewId must come before the getters, which read the id it creates.
		idGenerator.generateNewId();
		formatId = idGenerator.getFormatId();
		output = extractorOutput.track(idGenerator.getTrackId(), 1);
	}

	/**
	 * Attempts to fill the given buffer with enough bytes to match the requested {@code size}. Returns
	 * whether the buffer is filled with exactly as many bytes as requested.
	 */
	public final boolean fillBuffer(ByteSource source, byte[] buffer, int size) {
		// Writes at offset bytesRead, so a partial fill resumes where the previous call stopped.
		int bytesToRead = Math.min(source.bytesLeft(), size - bytesRead);
		source.readBytes(buffer, bytesRead, bytesToRead);
		bytesRead += bytesToRead;
		return bytesRead == size;
	}

	/**
	 * Locates the next sync word, advancing the position to the byte after the sync word.
	 *
	 * @return True if a DTS sync word was found. False if the end of the data was reached without
	 *     finding a sync word.
	 */
	public final boolean findSyncWord(ByteSource data) {
		while (data.bytesLeft() > 0) {
			// Keeps the last four bytes read, so a sync word split across calls is still found.
			syncBytes <<= 8;
			syncBytes |= data.readUnsignedByte();
			if (DtsUtil.isSyncWord(syncBytes)) {
				byte[] headerDataBuffer = headerBuffer.data;
				headerDataBuffer[0] = (byte) (syncBytes >> 24 & 0xFF);
				headerDataBuffer[1] = (byte) (syncBytes >> 16 & 0xFF);
				headerDataBuffer[2] = (byte) (syncBytes >> 8 & 0xFF);
				headerDataBuffer[3] = (byte) (syncBytes & 0xFF);
				// The four sync bytes are already in the header buffer, so header filling resumes
				// at offset 4.
				bytesRead = 4;
				syncBytes = 0;
				return true;
			}
		}
		return false;
	}

	public final void parseHeader() {
		byte[] frameData = headerBuffer.data;
		// The format comes from the first header only; later frames use its sample rate.
		if (format == null) {
			format = DtsUtil.createAudioFormat(frameData, formatId, language, null);
			output.format(format);
		}
		frameSize = DtsUtil.getFrameSize(frameData);
		int sampleCount = DtsUtil.getSamplesPerFrame(java.nio.ByteBuffer.wrap(frameData));
		// Duration is in microseconds: 512 samples at 48000 Hz give 10666, and the cast drops the
		// fraction.
		sampleDurationUs = (int) (sampleCount * 1000000L / format.sampleRate);
	}
}

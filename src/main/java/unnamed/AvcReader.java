/*
 * Turns video tag payloads into samples for a TrackOutput. parseHeader reads the tag's first byte,
 * rejects any low nibble other than 7, and keeps the high nibble in nalUnitType. parsePayload then
 * either parses the decoder configuration once to publish the video Format, or rewrites
 * length-prefixed NAL units with a four-byte start code and writes them as one sample. Frame data
 * is dropped until a configuration has been seen and the first keyframe arrives.
 */
package unnamed;


/**
 * Reads AVC video tag payloads and writes their NAL units as samples.
 */
public final class AvcReader extends TagPayloadReader
{
	public final ByteSource nalUnitBuffer;
	public final ByteSource nalLengthBuffer;
	
	public boolean sawSps;
	public int nalUnitLengthFieldLength;
	public int nalUnitType;
	public boolean hasWrittenFrame;
	
	public AvcReader(TrackOutput trackOutput)
	{
		super(trackOutput);
		nalUnitBuffer = new ByteSource(NalUnitUtil.NAL_START_CODE);
		nalLengthBuffer = new ByteSource(4);
	}
	
	@Override
	public boolean parseHeader(ByteSource data) throws TagPayloadReader.UnsupportedFormatException
	{
		int firstByte = data.readUnsignedByte();
		int frameType = (firstByte >> 4) & 0x0F;
		int avcPacketType = firstByte & 0x0F;
		if( avcPacketType != 7 )
		{
			throw new TagPayloadReader.UnsupportedFormatException("Video format not supported: " + avcPacketType );
		}
		nalUnitType = frameType;
		// Returns false only for frame type 5. nalUnitType stores the frame type, not a NAL type,
		// and parsePayload reads it as 1 for a keyframe.
		return frameType != 5;
	}
	
	@Override
	public boolean parsePayload(ByteSource data, long timeUs) throws MediaParseException
	{
		int avcPacketType = data.readUnsignedByte();
		// The signed 24-bit offset is in milliseconds. For example, an offset of 40 gives timeUs +
		// 40000.
		long compositionTimeUs = timeUs + (data.readInt24() * 1000L);
		
		// Only the first configuration packet is parsed. Later ones fall through to return false.
		if( avcPacketType == 0 && !sawSps )
		{
			ByteSource avcConfig = new ByteSource(new byte[data.bytesLeft()]);
			data.readBytes(avcConfig.data, 0, data.bytesLeft());
			AvcConfig avcData = AvcConfig.parse(avcConfig);
			nalUnitLengthFieldLength = avcData.nalUnitLengthFieldLength;
			Format format = Format.createVideoSampleFormat(
					null, "video/avc", null, -1, -1,
					avcData.width, avcData.height, -1.0F, avcData.initializationData, -1, avcData.pixelWidthAspectRatio, null);
			output.format(format);
			sawSps = true;
			return false;
		}
		else if( avcPacketType == 1 && sawSps )
		{
			boolean isKeyframe = nalUnitType == 1;
			if( hasWrittenFrame || isKeyframe )
			{
				byte[] nalLengthData = nalLengthBuffer.data;
				//zero initialize leading bytes of the nal length buffer
				nalLengthData[0] = 0;
				nalLengthData[1] = 0;
				nalLengthData[2] = 0;
				
				// The length field is right-aligned in the 4-byte buffer, with the leading bytes
				// zeroed above. With a 2-byte field, writeStart is 2, so bytes 2 and 3 receive the
				// length and the buffer is read as one four-byte size.
				int writeStart = 4 - nalUnitLengthFieldLength;
				int bytesWrittenCount = 0;
				while( data.bytesLeft() > 0 )
				{
					data.readBytes(nalLengthBuffer.data, writeStart, nalUnitLengthFieldLength);
					nalLengthBuffer.setPosition(0);
					int size = nalLengthBuffer.readUnsignedIntToInt();
					nalUnitBuffer.setPosition(0);
					// The position is reset so that the same four start-code bytes are written
					// before every unit. This makes the sample size 4 + size for each unit.
					output.sampleData(nalUnitBuffer, 4);
					bytesWrittenCount += 4;
					output.sampleData(data, size);
					bytesWrittenCount += size;
				}
				output.sampleMetadata(
						compositionTimeUs,
						isKeyframe ? 1 : 0,
						bytesWrittenCount,
						0,
						null);
				hasWrittenFrame = true;
				return true;
			}
		}
		return false;
	}
}

/*
 * Parses a PSD header into a PsdDirectory that is added to the metadata first. On a bad signature,
 * a bad version or a short read, it records an error and stops. Otherwise it skips one
 * length-prefixed section and hands the length of the next one to LayerReader.
 */
package unnamed;

import java.io.IOException;

public class PsdReader {
	public void read(final ByteReader reader, final ExtractedMetadata metadata) {
		final PsdDirectory directory = new PsdDirectory(); 
		metadata.addDirectory(directory); 
		try {
			// "8BPS"
			if (reader.readInt32() != 943870035) {
				directory.addError("Invalid PSD file signature"); 
				return; 
			} 
			
			int version = reader.readUInt16(); 
			if (version != 1 && version != 2) {
				directory.addError("Invalid PSD file version (must be 1 or 2)"); 
				return; 
			} 
			
			// 6 reserved bytes
			reader.skip(6); 
			// Tags 1 to 5 take, in order, a 16-bit value, two 32-bit values and two 16-bit values
			// from the header.
			directory.setInt(1, reader.readUInt16()); 
			directory.setInt(2, reader.readInt32()); 
			directory.setInt(3, reader.readInt32()); 
			directory.setInt(4, reader.readUInt16()); 
			directory.setInt(5, reader.readUInt16()); 
		} catch (final IOException ex) {
			directory.addError("Unable to read PSD header"); 
			return; 
		} 
		
		// Failures in this block are ignored, so the header values already stored are kept.
		try {
			// Skip a length-prefixed section, then read the next one
			long sectionLength = reader.readUnsignedInt(); 
			reader.skip(sectionLength); 
			sectionLength = reader.readUnsignedInt(); 
			new LayerReader().readLayers(reader, (int) sectionLength, metadata); 
		} catch (final IOException ignored) {
		} 
	} 
}

/*
 * Reads a private_command from a splice section: a 32-bit unsigned identifier, then the command's
 * remaining bytes, kept together with the section's PTS adjustment.
 */
package unnamed;

/**
 * The private_command of SCTE-35: an identifier and the bytes it gives meaning to.
 */
public final class PrivateCommand extends SpliceCommand {

    public final long ptsAdjustment;
    public final long identifier;
    public final byte[] commandBytes;

    public PrivateCommand(long identifier, byte[] commandBytes, long ptsAdjustment) {
        this.ptsAdjustment = ptsAdjustment;
        this.identifier = identifier;
        this.commandBytes = commandBytes;
    }

    public static PrivateCommand parseFromSection(ByteSource sectionData, int commandLength,
            long ptsAdjustment) {
        long identifier = sectionData.readUnsignedInt();
        // commandLength includes the 4 identifier bytes just read, so a length of 10 leaves 6
        // private bytes.
        byte[] privateBytes = new byte[commandLength - 4];
        sectionData.readBytes(privateBytes, 0, privateBytes.length);
        return new PrivateCommand(identifier, privateBytes, ptsAdjustment);
    }
}

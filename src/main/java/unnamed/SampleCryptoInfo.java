package unnamed;

/**
 * How a sample is encrypted: its subsamples' clear and encrypted byte counts, key, initialization
 * vector and cipher mode.
 */
public final class SampleCryptoInfo {

    public byte[] iv;
    public byte[] key;
    public int mode;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public int numSubSamples;
    public int encryptedBlocks;
    public int clearBlocks;

    public void set(int numSubSamples, int[] numBytesOfClearData, int[] numBytesOfEncryptedData,
            byte[] key, byte[] iv, int mode, int encryptedBlocks, int clearBlocks) {
        this.numSubSamples = numSubSamples;
        this.numBytesOfClearData = numBytesOfClearData;
        this.numBytesOfEncryptedData = numBytesOfEncryptedData;
        this.key = key;
        this.iv = iv;
        this.mode = mode;
        this.encryptedBlocks = encryptedBlocks;
        this.clearBlocks = clearBlocks;
    }
}

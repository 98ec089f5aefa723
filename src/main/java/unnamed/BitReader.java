/*
 * Reads bits least-significant first from a byte array. It keeps a byte index and a 0–7 bit
 * offset, and each read moves them forward through advance, which also re-checks the position.
 */
package unnamed;

public final class BitReader {
   public int bitPos;
   public int bytePos;
   public final byte[] data;
   public final int length;

   public BitReader(byte[] data) {
      this.data = data;
      this.length = data.length;
   }

   public final void checkPosition() {
      int position = this.bytePos;
      boolean valid = true;
      // Allowed positions are any byte inside the array, or exactly the end with bit offset 0.
      // With length 4, byte 4 bit 0 passes and byte 4 bit 1 fails.
      if (position < 0 || position >= this.length && (position != this.length || this.bitPos != 0)) {
         valid = false;
      }

      Checks.checkState(valid);
   }

   public void advance(int bits) {
      this.bytePos += bits / 8;
      this.bitPos += bits - bits / 8 * 8;
      int bitPos = this.bitPos;
      if (bitPos > 7) {
         ++this.bytePos;
         this.bitPos = bitPos - 8;
      }

      this.checkPosition();
   }

   public int getBitPosition() {
      return this.bytePos * 8 + this.bitPos;
   }

   public boolean readBoolean() {
      boolean bit;
      if (((this.data[this.bytePos] & 255) >> this.bitPos & 1) == 1) {
         bit = true;
      } else {
         bit = false;
      }

      this.advance(1);
      return bit;
   }

   public int readBits(int count) {
      int position = this.bytePos;
      int bitsRead = Math.min(count, 8 - this.bitPos);
      byte[] bytes = this.data;
      // Takes up to the rest of the current byte. At bit offset 6 with count 5, this keeps the top
      // 2 bits, the loop adds the next byte shifted left by 2, and the final mask of 31 keeps 5
      // bits.
      int value = (bytes[position] & 255) >> this.bitPos & 255 >> 8 - bitsRead;

      for (int index = position + 1; bitsRead < count; ++index) {
         value |= (this.data[index] & 255) << bitsRead;
         bitsRead += 8;
      }

      this.advance(count);
      return value & -1 >>> 32 - count;
   }
}

/*
 * Pulls caption bytes out of each input buffer and queues those of the selected type and channel,
 * keyed by buffer time, for a CaptionListener. render first hands over queued samples that are
 * due, then reads one buffer, holds it while its time is more than 110 ms ahead, and scans its
 * three-byte entries. CEA-608 pairs of the selected channel collect in field1Buffer, and CEA-708
 * pairs collect in field2Buffer until decodeCea708Service splits a finished packet into service
 * blocks. Selecting a channel, clearing it or a position reset drops all queued and partly
 * collected data. onStreamChanged must run before render, since it allocates the seen-channel
 * table.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;


import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Renderer that extracts CEA-608 and CEA-708 caption data from its input and passes the data
 * of the selected caption channel to a {@link CaptionListener}.
 */
@SuppressLint("RestrictedApi")
public class Cea608Decoder extends SubtitleDecoderBase {

  /**
   * Bit 2 of each entry's header byte marks it valid; an entry without it only serves to end a
   * CEA-708 packet in progress.
   */
  private static final int CC_VALID_FLAG = 0x04;

  private static final int CC_TYPE_608 = 0;
  private static final int CC_TYPE_708 = 1;

    /**
     * Current 608 channel (0 to 3) of each field, indexed by the header type bits 0 or 1, so later
     * pairs are attributed to the channel last announced on their field.
     */
    public final int[] rowIndices;
    // selected caption type (CC_TYPE_608 or CC_TYPE_708) and channel, -1 when nothing is selected
    public int captionMode;
    public int captionChannel;

    public final CaptionListener listener;
    public final ByteSource ccData;
    public final HighPriorityTask inputBuffer;
    /**
     * Sorted by time in microseconds so emitReadySamples drains entries in time order; there is
     * one entry per time.
     */
    public final SortedMap<Long, byte[]> pendingSamples;
    public final FormatHolder formatHolder;

    public final Handler handler;
    /**
     * Selected CEA-608 triples of the current buffer only; cleared at the start of every scan.
     */
    public final CcBuffer field1Buffer;
    /**
     * Kept across buffers, so a CEA-708 packet can span several of them.
     */
    public final CcBuffer field2Buffer;
    public final ByteSource tempData;

    /**
     * Flags for each type and channel already reported; 64 slots per type, see notifyRowChanged.
     */
    public boolean[] seenControlCodes;
    public boolean inputEnded;
    /**
     * True while inputBuffer holds a buffer that was read but not scanned, so the next render
     * scans it instead of reading another.
     */
    public boolean readPending;

    /**
     * @param listener A listener for output.
     */
    public Cea608Decoder(CaptionListener listener) {
        // text track type
        super(3);
        this.listener = listener;
        // Row notifications are posted to the looper of the constructing thread, so the listener
        // gets onRowChanged there, after the triggering call returns.
        handler = new Handler(Looper.myLooper());
        ccData = new ByteSource();
        pendingSamples = new TreeMap<>();
        formatHolder = new FormatHolder();
        inputBuffer = new HighPriorityTask();
        field1Buffer = new CcBuffer();
        field2Buffer = new CcBuffer();
        rowIndices = new int[2];
        tempData = new ByteSource();
        captionMode = -1;
        captionChannel = -1;
    }

    @Override
    public int supportsFormat(Format format) {
        String mimeType = format.sampleMimeType;
        // Returns 4 for the two caption MIME types and WebVTT, and 0 for anything else.
        return "application/cea-608".equals(mimeType)
            || "application/cea-708".equals(mimeType)
            || "text/vtt".equals(mimeType)
            ? 4
            : 0;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    // Ended only after end of stream was read and every queued sample was handed over.
    return inputEnded && pendingSamples.isEmpty();
  }

  @Override
  public synchronized void onPositionReset(long positionUs, boolean joining) {
    resetState();
  }

  @Override
  public void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {
    super.onStreamChanged(formats, offsetUs);
    // A fresh table on each stream change makes every type and channel reportable again.
    seenControlCodes = new boolean[128];
  }

  @Override
  public synchronized void render(long positionUs, long elapsedRealtimeUs) {
    // only render while started
    if (getState() != 2) {
      return;
    }

    // Due samples go out before reading, so they are delivered even when no new input arrives.
    emitReadySamples(positionUs);

    if (!readPending) {
      inputBuffer.clear();
      int result = readSource(formatHolder, inputBuffer, false);
      // nothing or only a format was read
      if (result == -3 || result == -5) {
        return;
      }
      if (inputBuffer.isEndOfStream()) {
        inputEnded = true;
        return;
      }
      readPending = true;
      inputBuffer.flip();
    }

    // Wait for captions if they don't appear till right before we should display them.
    if (inputBuffer.timeUs - positionUs > 110000L) {
      // readPending stays true here, so later calls skip reading and retry this same buffer until
      // its time is within 110 ms of the position.
      return;
    }

    readPending = false;

    // Leftover bytes at the end that don't form a full three-byte entry are ignored by the loop
    // condition.
    ccData.reset(inputBuffer.data.array(), inputBuffer.data.limit());
    field1Buffer.clear();

    while (ccData.bytesLeft() >= 3) {
        final byte ccHeader = (byte) ccData.readUnsignedByte();
        final byte cc1st = (byte) ccData.readUnsignedByte();
        final byte cc2nd = (byte) ccData.readUnsignedByte();

        // Types 0 and 1 are the two CEA-608 fields; 3 starts a CEA-708 packet and 2 continues it.
        final int ccType = ccHeader & 0x03;

        if ((ccHeader & CC_VALID_FLAG) != 0) {
            // start of a new CEA-708 packet
            if (ccType == 3) {
                // A new packet start means the previous one is complete, so it is decoded before
                // the buffer is reused.
                if (field2Buffer.hasData()) {
                    decodeCea708Service(field2Buffer, inputBuffer.timeUs);
                }
                field2Buffer.appendPair(cc1st, cc2nd);
                continue;
            }

            // continuation of the current CEA-708 packet
            if (field2Buffer.size > 0 && ccType == 2) {
                field2Buffer.appendPair(cc1st, cc2nd);
                continue;
            }

            if (ccType != 0 && ccType != 1) {
                continue;
            }

            // Masking with 0x7f drops the parity bit of each 608 byte.
            byte cc1stRt7 = (byte) (cc1st & 0x7f);
            byte cc2ndRt7 = (byte) (cc2nd & 0x7f);

            if (cc1stRt7 < 0x10 && cc2ndRt7 < 0x10) {
                continue;
            }

            // control code: update the current channel of this field
            if (cc1stRt7 >= 0x10 && cc1stRt7 <= 0x1F) {
                // First bytes 0x18 to 0x1F select a field's second channel and field type 1 adds
                // 2; for example, 0x14 on type 1 gives channel 2 and 0x1C on type 0 gives channel
                // 1.
                int channel = (cc1stRt7 >= 0x18 ? 1 : 0) + (ccType != 0 ? 2 : 0);
                rowIndices[ccType] = channel;
                notifyRowChanged(CC_TYPE_608, channel);
            }

            // Each kept triple stores the field type ahead of the two masked bytes, including the
            // control pair that switched to the selected channel.
            if (captionMode == CC_TYPE_608 && captionChannel == rowIndices[ccType]) {
                field1Buffer.appendTriple((byte) ccType, cc1stRt7, cc2ndRt7);
            }
            continue;
        }

        // An invalid 708 entry ends the packet in progress, which is decoded right away.
        if ((ccType == 3 || ccType == 2) && field2Buffer.hasData()) {
            decodeCea708Service(field2Buffer, inputBuffer.timeUs);
        }
    }

    // All selected 608 data of one buffer becomes a single sample at that buffer's time.
    if (captionMode == CC_TYPE_608 && field1Buffer.hasData()) {
        emitBuffer(field1Buffer, inputBuffer.timeUs);
    }
  }

  /**
   * Selects the caption type ({@code 0} for CEA-608, {@code 1} for CEA-708) and channel to emit.
   */
  public synchronized void selectCaptionChannel(int selectionFlag, int channel) {
      // The reset stops samples queued for the old selection from being delivered under the new
      // one.
      captionMode = selectionFlag;
      captionChannel = channel;
      resetState();
  }

  /**
   * Clears the caption selection.
   */
  public synchronized void clearSelection() {
    selectCaptionChannel(-1, -1);
  }

  /**
   * Passes all pending samples that are due at the given position to the listener.
   */
  public final void emitReadySamples(long positionUs) {
    // With no selection nothing is delivered, and queued samples stay until a reset.
    if (captionMode == -1 || captionChannel == -1) {
        return;
    }

    // Due samples are joined in time order and reported with the latest time; for queued times
    // 100, 200 and 300 at position 250, the bytes for 100 and 200 go out together with time 200.
    byte[] data = new byte[0];
    // unset time
    long sampleUs = -9223372036854775807L;
    while (!pendingSamples.isEmpty()) {
        long firstUs = pendingSamples.firstKey();
        if (positionUs < firstUs) {
            break;
        }

        byte[] sampleBytes = Checks.checkNotNull(pendingSamples.get(firstUs));
        int resultLength = data.length;
        data = Arrays.copyOf(data, resultLength + sampleBytes.length);
        System.arraycopy(sampleBytes, 0, data, resultLength, sampleBytes.length);
        pendingSamples.remove(pendingSamples.firstKey());
        sampleUs = firstUs;
    }

    if (data.length > 0) {
        listener.onCaptionsReady(data, sampleUs);
    }
  }

  /**
   * Forgets a held buffer too, so the next render reads fresh input; the selection and the
   * seen-channel table are kept.
   */
  public final void resetState() {
      pendingSamples.clear();
      field1Buffer.clear();
      field2Buffer.clear();
      inputEnded = false;
      readPending = false;
  }

  public final void decodeCea708Service(CcBuffer decoder, long timeUs) {
      // Clearing the buffer right after tempData takes its bytes leaves field2Buffer empty on
      // every return below.
      tempData.reset(decoder.data, decoder.size);
      decoder.clear();

      // packet size, 0 stands for 64
      int sn = tempData.readUnsignedByte();
      // The low six bits give the packet size in byte pairs. A value of 3 requires exactly 6
      // bytes; 0 requires 128.
      sn &= 0x3F;
      if (sn == 0) {
          sn = 64;
      }
      // The collected data, header byte included, must match the declared size exactly, or the
      // packet is dropped.
      if (tempData.limit() != sn * 2) {
          return;
      }

      // A block header holds the service number in its top three bits and the size in its low
      // five; 0x45 gives service 2 with 5 bytes.
      while (tempData.bytesLeft() >= 2) {
          int bh = tempData.readUnsignedByte();
          int bn = (bh & 0xE0) >> 5; // service number
          int bl = bh & 0x1F; // block size

          if (bn == 7) {
              // extended service number
              bn = tempData.readUnsignedByte();
              bn &= 0x3F;
              // An extended number below 7 ends the decoding of this packet.
              if (bn < 7) {
                  return;
              }
          }

          // A block that claims more bytes than remain ends the decoding.
          if (tempData.bytesLeft() < bl) {
              return;
          }

          if (bl > 0) {
              notifyRowChanged(CC_TYPE_708, bn);
              // Blocks of other services are skipped so the next header is read at the right
              // offset.
              if (captionMode == CC_TYPE_708 && captionChannel == bn) {
                  byte[] data = new byte[bl];
                  tempData.readBytes(data, 0, bl);
                  pendingSamples.put(timeUs, data);
              } else {
                  tempData.skipBytes(bl);
              }
          }
      }
  }

  public final void emitBuffer(CcBuffer buffer, long timeUs) {
      // Only the used bytes are copied, since the array can be longer than size after growth.
      byte[] captionData = Arrays.copyOf(buffer.data, buffer.size);
      pendingSamples.put(timeUs, captionData);
      buffer.clear();
  }

  /**
   * Notifies the listener, once per type and channel, that the channel was seen.
   */
  public final void notifyRowChanged(final int row, final int channel) {
      // Type 0 uses slots 0 to 63 and type 1 slots 64 to 127; for example, 708 service 5 maps to
      // 69.
      final int index = (row << 6) + channel;
      if (!seenControlCodes[index]) {
          seenControlCodes[index] = true;
          handler.post(new Runnable() {
              @Override
              public void run() {
                  listener.onRowChanged(row, channel);
              }
          });
      }
  }

  /**
   * Growable byte array in which size counts used bytes; clear keeps the capacity.
   */
  public static final class CcBuffer {

    public int size;
    public byte[] data = new byte[3];

    public void appendPair(byte cc1, byte cc2) {
      // One doubling is enough, since capacity starts at 3 and an append needs at most 3 more
      // bytes; a pair appended at size 2 grows it to 6.
      if ((size + 2) > data.length) {
          data = Arrays.copyOf(data, 2 * data.length);
      }
      data[size++] = cc1;
      data[size++] = cc2;
    }

      public void appendTriple(byte navBl, byte cc1, byte cc2) {
          if ((size + 3) > data.length) {
              data = Arrays.copyOf(data, 2 * data.length);
          }
          data[size++] = navBl;
          data[size++] = cc1;
          data[size++] = cc2;
      }

      public void clear() {
      size = 0;
    }

    public boolean hasData() {
      return size > 0;
    }

  }

  public interface CaptionListener {

      void onCaptionsReady(byte[] data, long timeUs);

      void onRowChanged(int row, int channel);
  }
}

/*
 * Decoder input buffer that also carries a sample time in microseconds.
 */
package decoder;

import androidx.media3.decoder.DecoderInputBuffer;

public final class SampleInputBuffer extends DecoderInputBuffer {
    public long timeUs;

    public SampleInputBuffer() {
        super(1);
    }

    /**
     * Whether the sample is only decoded and not output: flag bit 0x80000000, the
     * BUFFER_FLAG_DECODE_ONLY that media3 no longer declares.
     */
    public boolean isDecodeOnly() {
        return getFlag(0x80000000);
    }
}

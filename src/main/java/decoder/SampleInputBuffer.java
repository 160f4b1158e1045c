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
}

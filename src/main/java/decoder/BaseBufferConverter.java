/*
 * Template for BufferConverter: convert checks the sample's buffer, returns null when
 * isDecodeOnly() is true, and otherwise hands it to the subclass's convertBuffer. Because convert
 * is final, every subclass gets the same checks.
 */
package decoder;

import androidx.media3.common.Metadata;

import java.nio.ByteBuffer;

import androidx.media3.common.util.Assertions;

public abstract class BaseBufferConverter implements BufferConverter {

    @Override
    public final Metadata convert(SampleInputBuffer sampleInputBuffer) {
        ByteBuffer byteBuffer = (ByteBuffer) Assertions.checkNotNull(sampleInputBuffer.data);
        // The buffer must be array-backed and start at its beginning.
        Assertions.checkArgument(byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0);
        // Callers of convert must handle a null result for this case.
        if (sampleInputBuffer.isDecodeOnly()) {
            return null;
        }
        return convertBuffer(sampleInputBuffer, byteBuffer);
    }

    protected abstract Metadata convertBuffer(SampleInputBuffer sampleInputBuffer, ByteBuffer byteBuffer);
}

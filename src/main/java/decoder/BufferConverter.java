/*
 * Contract for turning a SampleInputBuffer into a Metadata result.
 */
package decoder;

import androidx.media3.common.Metadata;

public interface BufferConverter {
    Metadata convert(SampleInputBuffer sampleInputBuffer);
}

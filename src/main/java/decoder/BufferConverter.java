/*
 * Contract for turning a SampleInputBuffer into an m_2 result.
 */
package decoder;

import androidx.media3.common.m_2;

public interface BufferConverter {
    m_2 convert(SampleInputBuffer sampleInputBuffer);
}

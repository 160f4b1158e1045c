/*
 * Declares one read call that takes a destination buffer, a start offset and a length and returns
 * an int. Its throws clause lists the media3 asset, content, file, HTTP, raw resource and UDP data
 * source exceptions, plus EOFException and InterruptedIOException, so callers must handle each of
 * them.
 */
package app.media.common;

import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.UdpDataSource;

import java.io.EOFException;
import java.io.InterruptedIOException;

public interface DataReader {
    int read(byte[] buffer, int offset, int length) throws AssetDataSource.AssetDataSourceException, ContentDataSource.ContentDataSourceException, FileDataSource.FileDataSourceException, HttpDataSource.HttpDataSourceException, RawResourceDataSource.RawResourceDataSourceException, UdpDataSource.UdpDataSourceException, EOFException, InterruptedIOException;
}

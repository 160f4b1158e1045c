/*
 * The IHDR chunk. Width and height are the first two big-endian ints of its data; setting them
 * rewrites those bytes and the CRC, so ApngParser.assembleFrame can write a header sized to one
 * frame.
 */
package com.galrania.wetouch.ui.sticker.entity;

import com.galrania.wetouch.util.ByteUtils;

import java.util.zip.CRC32;

public class IhdrChunkEntity extends ChunkEntity {

    public void setWidth(int width) {
        writeInt(0, width);
    }

    public void setHeight(int height) {
        writeInt(4, height);
    }

    private void writeInt(int offset, int value) {
        byte[] data = getData();
        byte[] bytes = ByteUtils.intToBytes(value);
        System.arraycopy(bytes, 0, data, offset, 4);
        CRC32 crc = new CRC32();
        crc.update(getTypeBytes(), 0, 4);
        crc.update(data, 0, data.length);
        setCrc(ByteUtils.intToBytes((int) crc.getValue()));
    }
}

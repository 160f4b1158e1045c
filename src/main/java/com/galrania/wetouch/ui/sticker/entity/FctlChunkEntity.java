/*
 * The fcTL chunk of an APNG frame: sequence number, width, height, x and y offset (ints), delay
 * numerator and denominator (shorts), dispose op and blend op (bytes), read from its data.
 */
package com.galrania.wetouch.ui.sticker.entity;

import com.galrania.wetouch.util.ByteUtils;

public class FctlChunkEntity extends ChunkEntity {

    public int getSequenceNumber() {
        return readInt(0);
    }

    public int getWidth() {
        return readInt(4);
    }

    public int getHeight() {
        return readInt(8);
    }

    public int getXOffset() {
        return readInt(12);
    }

    public int getYOffset() {
        return readInt(16);
    }

    public int getDelayNum() {
        return ByteUtils.bytesToShort(ByteUtils.copyOfRange(getData(), 20, 22)) & 0xFFFF;
    }

    public int getDelayDen() {
        return ByteUtils.bytesToShort(ByteUtils.copyOfRange(getData(), 22, 24)) & 0xFFFF;
    }

    public int getDisposeOp() {
        return getData()[24];
    }

    public int getBlendOp() {
        return getData()[25];
    }

    private int readInt(int offset) {
        return ByteUtils.bytesToInt(ByteUtils.copyOfRange(getData(), offset, offset + 4));
    }
}

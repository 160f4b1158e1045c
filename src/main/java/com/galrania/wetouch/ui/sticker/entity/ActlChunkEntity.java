/*
 * The acTL chunk of an APNG: number of frames, then number of plays (0 = endless), big-endian ints.
 */
package com.galrania.wetouch.ui.sticker.entity;

import com.galrania.wetouch.util.ByteUtils;

public class ActlChunkEntity extends ChunkEntity {

    public int getNumPlays() {
        return ByteUtils.bytesToInt(ByteUtils.copyOfRange(getData(), 4, 8));
    }
}

/*
 * One APNG frame: its fcTL chunk and its image data as an IDAT chunk (fdAT already turned into
 * IDAT by ApngParser).
 */
package com.galrania.wetouch.ui.sticker.entity;

public class FrameEntity {

    private FctlChunkEntity fctl;
    private ChunkEntity idat;

    public FctlChunkEntity getFctl() {
        return fctl;
    }

    public FctlChunkEntity getFctlChunk() {
        return fctl;
    }

    public void setFctl(FctlChunkEntity fctl) {
        this.fctl = fctl;
    }

    public ChunkEntity getIdat() {
        return idat;
    }

    public void setIdat(ChunkEntity idat) {
        this.idat = idat;
    }
}

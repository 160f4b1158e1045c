/*
 * What ApngParser.parseChunks finds in a PNG/APNG file: the IHDR, acTL, last IDAT and IEND
 * chunks, the other chunks that every frame repeats, and the frames. ApngImageView stores it as
 * JSON next to the decoded frames.
 */
package com.galrania.wetouch.ui.sticker.entity;

import java.util.List;

public class PngChunksEntity {

    private boolean apng;
    private IhdrChunkEntity ihdr;
    private ActlChunkEntity actl;
    private ChunkEntity idat;
    private ChunkEntity iend;
    private List<ChunkEntity> otherChunks;
    private List<FrameEntity> frames;

    public boolean isApng() {
        return apng;
    }

    public void setApng(boolean apng) {
        this.apng = apng;
    }

    public IhdrChunkEntity getIhdr() {
        return ihdr;
    }

    public void setIhdr(IhdrChunkEntity ihdr) {
        this.ihdr = ihdr;
    }

    public ActlChunkEntity getActlChunk() {
        return actl;
    }

    public void setActl(ActlChunkEntity actl) {
        this.actl = actl;
    }

    public void setIdat(ChunkEntity idat) {
        this.idat = idat;
    }

    public ChunkEntity getIend() {
        return iend;
    }

    public void setIend(ChunkEntity iend) {
        this.iend = iend;
    }

    public List<ChunkEntity> getOtherChunks() {
        return otherChunks;
    }

    public void setOtherChunks(List<ChunkEntity> otherChunks) {
        this.otherChunks = otherChunks;
    }

    public List<FrameEntity> getFrames() {
        return frames;
    }

    public void setFrames(List<FrameEntity> frames) {
        this.frames = frames;
    }
}

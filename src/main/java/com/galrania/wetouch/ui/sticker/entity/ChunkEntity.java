/*
 * One chunk of a PNG/APNG file as ApngParser cuts it out: the 4-byte length, the 4-byte type, the
 * data and the 4-byte CRC, each kept as raw bytes so a frame can be written back byte for byte.
 * Gson stores it (with the whole PngChunksEntity) next to the decoded frames.
 */
package com.galrania.wetouch.ui.sticker.entity;

public class ChunkEntity {

    private int length;
    private byte[] lengthBytes;
    private String type;
    private byte[] typeBytes;
    private byte[] data;
    private byte[] crc;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getLengthBytes() {
        return lengthBytes;
    }

    public void setLengthBytes(byte[] lengthBytes) {
        this.lengthBytes = lengthBytes;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getTypeBytes() {
        return typeBytes;
    }

    public void setTypeBytes(byte[] typeBytes) {
        this.typeBytes = typeBytes;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getCrc() {
        return crc;
    }

    public void setCrc(byte[] crc) {
        this.crc = crc;
    }
}

/*
 * Splits PNG or animated PNG bytes into chunks and rebuilds each animation frame as its own
 * decodable PNG. The constructor decodes the whole file once and flags it as animated when the
 * acTL type bytes appear anywhere in it. parseChunks then walks the chunks after the signature. It
 * records IHDR, acTL and IEND, collects all other unhandled chunks, and pairs each IDAT or fdAT
 * that directly follows an fcTL into a frame, rewriting fdAT into IDAT form. assembleFrame takes
 * getChunks' result plus one frame and decodes a Bitmap built from the signature, IHDR, collected
 * chunks, frame data and IEND.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galrania.wetouch.ui.sticker.entity.ActlChunkEntity;
import com.galrania.wetouch.ui.sticker.entity.ChunkEntity;
import com.galrania.wetouch.ui.sticker.entity.FctlChunkEntity;
import com.galrania.wetouch.ui.sticker.entity.FrameEntity;
import com.galrania.wetouch.ui.sticker.entity.IhdrChunkEntity;
import com.galrania.wetouch.ui.sticker.entity.PngChunksEntity;
import com.galrania.wetouch.util.ByteUtils;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;

public class ApngParser {
    /**
     * Byte tables used verbatim: signature prefixes every assembled frame, actlType is searched
     * for in the constructor, and idatType replaces the type of converted fdAT chunks.
     */
    public static final byte[] signature = new byte[]{(byte) 137, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10};
    public static final byte[] ihdrType = new byte[]{(byte) 73, (byte) 72, (byte) 68, (byte) 82};
    public static final byte[] actlType = new byte[]{(byte) 97, (byte) 99, (byte) 84, (byte) 76};
    public static final byte[] fctlType = new byte[]{(byte) 102, (byte) 99, (byte) 84, (byte) 76};
    public static final byte[] idatType = new byte[]{(byte) 73, (byte) 68, (byte) 65, (byte) 84};
    public static final byte[] fdatType = new byte[]{(byte) 102, (byte) 100, (byte) 65, (byte) 84};
    public final String ihdrName = "IHDR";
    public final String actlName = "acTL";
    public final String idatName = "IDAT";
    public final String fctlName = "fcTL";
    public final String fdatName = "fdAT";
    public final String iendName = "IEND";
    private final String tag = ApngParser.class.getCanonicalName();
    private Bitmap bitmap;
    private final boolean unusedFlag = false;
    private final int lengthSize = 4;
    private final int typeSize = 4;
    private final int crcSize = 4;
    private byte[] data;
    private PngChunksEntity chunks = new PngChunksEntity();
    private boolean apng;

    public ApngParser(byte[] data) {
        this.data = data;
        this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        boolean containsActl;
        // ByteUtils.indexOf returns -1 when the sequence is absent; a match anywhere in the array,
        // even inside chunk data, marks the file as animated.
        if (ByteUtils.indexOf(data, actlType) != -1) {
            containsActl = true;
        } else {
            containsActl = false;
        }

        this.apng = containsActl;
        this.chunks.setApng(containsActl);
    }

    // Builds a standalone PNG for one animation frame: IHDR sized to the frame, the shared chunks, the frame data and IEND.
    public Bitmap assembleFrame(PngChunksEntity pngChunks, FrameEntity frame) {
        FctlChunkEntity fctl = frame.getFctl();
        ChunkEntity frameData = frame.getIdat();
        LinkedList chunkList = new LinkedList();
        IhdrChunkEntity ihdr = pngChunks.getIhdr();
        // These setters change the IHDR entity held by pngChunks itself, so it keeps the size of
        // the most recently assembled frame.
        ihdr.setWidth(fctl.getWidth());
        ihdr.setHeight(fctl.getHeight());
        chunkList.add(ihdr);
        // The collected chunks include every fcTL gathered by parseChunks, so each is copied into
        // the output.
        chunkList.addAll(pngChunks.getOtherChunks());
        chunkList.add(frameData);
        chunkList.add(pngChunks.getIend());
        // Total size is the signature plus, for each chunk, its length bytes, type, data and CRC:
        // a chunk with a 4-byte length field, a 4-character type, 100 data bytes and a 4-byte CRC
        // adds 112.
        int length = signature.length;
        Iterator sizeIterator = chunkList.iterator();

        while (sizeIterator.hasNext()) {
            ChunkEntity chunk = (ChunkEntity) sizeIterator.next();
            length += chunk.getLengthBytes().length + chunk.getType().length() + chunk.getData().length + chunk.getCrc().length;
        }

        byte[] bytes = new byte[length];
        for (int i = 0; i < signature.length; ++i) {
            bytes[i] = signature[i];
        }

        // Writes the chunks back to back in list order, each as length bytes, type bytes, data and
        // CRC, advancing offset by each part's size.
        int offset = signature.length;
        Iterator copyIterator = chunkList.iterator();

        while (copyIterator.hasNext()) {
            ChunkEntity chunk = (ChunkEntity) copyIterator.next();

            for (int i = 0; i < chunk.getLengthBytes().length; ++i) {
                bytes[i + offset] = chunk.getLengthBytes()[i];
            }

            offset += chunk.getLengthBytes().length;

            for (int i = 0; i < chunk.getTypeBytes().length; ++i) {
                bytes[i + offset] = chunk.getTypeBytes()[i];
            }

            offset += chunk.getTypeBytes().length;

            for (int i = 0; i < chunk.getData().length; ++i) {
                bytes[i + offset] = chunk.getData()[i];
            }

            offset += chunk.getData().length;

            for (int i = 0; i < chunk.getCrc().length; ++i) {
                bytes[i + offset] = chunk.getCrc()[i];
            }

            offset += chunk.getCrc().length;
        }

        return BitmapFactory.decodeByteArray(bytes, 0, length);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public PngChunksEntity getChunks() {
        return this.chunks;
    }

    public boolean isApng() {
        return this.apng;
    }

    public void parseChunks() {
        List frames = new LinkedList<>();
        List allChunks = new LinkedList<>();
        List otherChunks = new LinkedList<>();
        this.chunks.setFrames(frames);
        this.chunks.setOtherChunks(otherChunks);
        // offset points at the next chunk's length field and starts right after the signature.
        int offset = signature.length;
        int index = 0;
        while (true) {
            int typeOffset = offset + 4;
            // Parsing ends when the length field would reach the end of the array; after the last
            // chunk, offset equals data.length, so the loop returns there.
            if (typeOffset >= this.data.length) {
                return;
            }
            byte[] lengthBytes = ByteUtils.copyOfRange(this.data, offset, typeOffset);
            int length = ByteUtils.bytesToInt(lengthBytes);
            // Each chunk is 4 length bytes, 4 type bytes, length data bytes and 4 CRC bytes.
            // Example: at offset 8 with length 13, the type spans 12 to 16, the data 16 to 29 and
            // the CRC 29 to 33, and the next chunk starts at 33.
            offset += 8;
            byte[] typeBytes = ByteUtils.copyOfRange(this.data, typeOffset, offset);
            String type = new String(typeBytes, Charset.forName("UTF-8"));
            int crcOffset = offset + length;
            byte[] chunkData = ByteUtils.copyOfRange(this.data, offset, crcOffset);
            offset = crcOffset + 4;
            byte[] crcBytes = ByteUtils.copyOfRange(this.data, crcOffset, offset);

            ChunkEntity chunk;
            // Typed subclasses are created only for IHDR, acTL and fcTL so that the later casts
            // succeed; every other type uses the base entity.
            switch (type) {
                case "IHDR":
                    chunk = new IhdrChunkEntity();
                    break;
                case "acTL":
                    chunk = new ActlChunkEntity();
                    break;
                case "fcTL":
                    chunk = new FctlChunkEntity();
                    break;
                default:
                    chunk = new ChunkEntity();
                    break;
            }

            chunk.setLengthBytes(lengthBytes);
            chunk.setLength(length);
            chunk.setTypeBytes(typeBytes);
            chunk.setType(type);
            chunk.setData(chunkData);
            chunk.setCrc(crcBytes);
            // allChunks keeps every chunk in file order, so index - 1 below names the chunk just
            // before the current one.
            allChunks.add(chunk);

            switch (type) {
                case "IDAT": {
                    this.chunks.setIdat(chunk);
                    // setIdat above keeps the most recent IDAT; that IDAT becomes a frame only
                    // when the chunk directly before it is an fcTL.
                    if (index > 0 && allChunks.get(index - 1) instanceof FctlChunkEntity) {
                        FrameEntity frame = new FrameEntity();
                        frame.setFctl((FctlChunkEntity) allChunks.get(index - 1));
                        frame.setIdat(chunk);
                        frames.add(frame);
                    }
                    break;
                }
                case "IEND":
                    this.chunks.setIend(chunk);
                    break;
                case "IHDR":
                    this.chunks.setIhdr((IhdrChunkEntity) chunk);
                    break;
                case "acTL":
                    this.chunks.setActl((ActlChunkEntity) chunk);
                    break;
                case "fdAT": {
                    // An fdAT also needs an fcTL directly before it; otherwise it is neither
                    // framed nor kept among the other chunks.
                    if (!(allChunks.get(index - 1) instanceof FctlChunkEntity)) break;
                    FrameEntity frame = new FrameEntity();
                    frame.setFctl((FctlChunkEntity) allChunks.get(index - 1));
                    // Turn the fdAT chunk into an IDAT chunk: drop the 4-byte sequence number and recompute the CRC.
                    int idatLength = chunk.getLength() - 4;
                    chunk.setLength(idatLength);
                    chunk.setLengthBytes(ByteUtils.intToBytes(idatLength));
                    chunk.setType("IDAT");
                    chunk.setTypeBytes(idatType);
                    chunk.setData(ByteUtils.copyOfRange(chunk.getData(), 4, chunk.getData().length));
                    // The CRC covers the four type bytes and then the shortened data: an fdAT of
                    // length 1004 becomes an IDAT of length 1000 whose CRC spans 4 + 1000 bytes.
                    CRC32 crc = new CRC32();
                    crc.update(chunk.getTypeBytes(), 0, 4);
                    if (chunk.getLength() > 0) {
                        crc.update(chunk.getData(), 0, chunk.getLength());
                    }

                    // CRC32 gives an unsigned 32-bit value in a long; the int cast keeps those 32
                    // bits for ByteUtils.intToBytes.
                    chunk.setCrc(ByteUtils.intToBytes((int) crc.getValue()));
                    frame.setIdat(chunk);
                    frames.add(frame);
                    break;
                }
                default:
                    // Unhandled types, including every fcTL, end up here and are later copied into
                    // each assembled frame.
                    otherChunks.add(chunk);
                    break;
            }
            // index must advance in step with allChunks so that index - 1 stays the previous
            // chunk.
            index++;
        }
    }
}

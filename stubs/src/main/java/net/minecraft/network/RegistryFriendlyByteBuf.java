// Stand-in for Minecraft's packet buffer (the game is not available here): a growable byte buffer.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public void writeInt(int value) {
        writeBytes(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    public void writeBytes(byte[] source) {
        if (writerIndex + source.length > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + source.length));
        }
        System.arraycopy(source, 0, bytes, writerIndex, source.length);
        writerIndex += source.length;
    }

    public int readInt() {
        byte[] read = readBytes(4);
        return (read[0] & 0xFF) << 24 | (read[1] & 0xFF) << 16 | (read[2] & 0xFF) << 8 | read[3] & 0xFF;
    }

    /**
     * Gives a byte array, where Netty's readBytes(int) gives a new buffer.
     */
    public byte[] readBytes(int length) {
        if (readerIndex + length > writerIndex) {
            throw new IndexOutOfBoundsException("only " + (writerIndex - readerIndex) + " bytes left to read");
        }
        byte[] read = Arrays.copyOfRange(bytes, readerIndex, readerIndex + length);
        readerIndex += length;
        return read;
    }
}

// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (not the game): a packet's bytes, strings as length and UTF-8.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteBuffer bytes = ByteBuffer.allocate(1 << 18);
    private int readIndex;

    public FriendlyByteBuf m_130070_(String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        bytes.putInt(utf8.length).put(utf8);
        return this;
    }

    public String m_130277_() {
        int length = bytes.getInt(readIndex);
        String text = new String(bytes.array(), readIndex + 4, length, StandardCharsets.UTF_8);
        readIndex += 4 + length;
        return text;
    }
}

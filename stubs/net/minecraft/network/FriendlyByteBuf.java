// Stand-in for Minecraft's FriendlyByteBuf: the game's wire encodings (var-ints, UUIDs, length-checked UTF-8) over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps a netty buffer without being one, unlike the game's class, which extends ByteBuf, so
 * netty's own read and write calls are not available on it.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalArgumentException("VarInt too big");
            }
            byte b = source.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) {
            // The game throws EncoderException here and also rejects text whose UTF-8 form exceeds
            // three bytes per allowed character; this stub counts only characters.
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        if (bytes > maxLength * 3 || bytes < 0) {
            throw new IllegalArgumentException("The received encoded string buffer length is not allowed: " + bytes);
        }
        String text = source.readCharSequence(bytes, StandardCharsets.UTF_8).toString();
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf m_130130_(int value) { return writeVarInt(value); }

    public int m_130242_() { return readVarInt(); }

    public FriendlyByteBuf m_130077_(UUID uuid) { return writeUUID(uuid); }

    public UUID m_130259_() { return readUUID(); }

    public FriendlyByteBuf m_130072_(String text, int maxLength) { return writeUtf(text, maxLength); }

    public String m_130136_(int maxLength) { return readUtf(maxLength); }
}

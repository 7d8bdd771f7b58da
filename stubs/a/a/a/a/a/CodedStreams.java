/*
 * Stand-in for the raw varint reading of the protobuf-javame runtime (not served), written from
 * the messages' parseDelimitedFrom: the varint length in front of a length-delimited message.
 */
package a.a.a.a.a;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class CodedStreams {

    private CodedStreams() {
    }

    public static int readRawVarint32(InputStream input) throws IOException {
        return (int) readRawVarint64(readByte(input), input);
    }

    /** Seven bits a byte, low bits first; the high bit says another byte follows (ten at most). */
    static long readRawVarint64(int firstByte, InputStream input) throws IOException {
        long result = firstByte & 0x7F;
        int current = firstByte;
        for (int shift = 7; (current & 0x80) != 0; shift += 7) {
            if (shift > 63) {
                throw new IOException("Malformed varint");
            }
            current = readByte(input);
            result |= (long) (current & 0x7F) << shift;
        }
        return result;
    }

    static int readByte(InputStream input) throws IOException {
        int value = input.read();
        if (value < 0) {
            throw new EOFException("Truncated message");
        }
        return value;
    }
}

/*
 * Stand-in for the size counting of the protobuf-javame runtime (not served), written from the
 * messages' computeSize: the bytes each field takes on the wire (tag, then a varint, or a varint
 * length and the bytes), so that a nested message's length prefix matches what CodedOutput writes.
 */
package a.a.a.a;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

public final class CodedSizes {

    /** The list element type the messages use: nested messages. */
    private static final int TYPE_MESSAGE = 8;

    private CodedSizes() {
    }

    /** A null string is written as an empty one (CodedOutput). */
    public static int computeStringSize(int fieldNumber, String value) {
        int length = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8).length;
        return computeMessageSize(fieldNumber, length);
    }

    /** A negative int32 goes out sign-extended, as a ten-byte varint. */
    public static int computeInt32Size(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + (value < 0 ? 10 : computeVarintSize(value));
    }

    /** Tag, varint length, then the nested message's (or string's) bytes. */
    public static int computeMessageSize(int fieldNumber, int size) {
        return computeTagSize(fieldNumber) + computeVarintSize(size) + size;
    }

    /** A repeated field: every element is written under the field's own tag. */
    public static int computeListSize(int fieldNumber, int type, Vector list) {
        if (type != TYPE_MESSAGE) {
            throw new IllegalArgumentException("Unsupported list element type " + type);
        }
        int size = 0;
        for (int index = 0; index < list.size(); index++) {
            size += computeMessageSize(fieldNumber, ((AbstractMessage) list.elementAt(index)).computeSize());
        }
        return size;
    }

    private static int computeTagSize(int fieldNumber) {
        return computeVarintSize(fieldNumber << 3);
    }

    private static int computeVarintSize(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}

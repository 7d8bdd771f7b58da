/*
 * Stand-in for the writer of the protobuf-javame runtime (not served), written from the messages'
 * writeFields: each field as a varint tag (field number and wire type), then an int32 as a varint
 * or a string / nested message as a varint length and its bytes.
 */
package a.a.a.a.c;

import a.a.a.a.AbstractMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class CodedOutput {

    private static final int WIRE_VARINT = 0;
    private static final int WIRE_LENGTH_DELIMITED = 2;
    /** The list element type the messages use: nested messages. */
    private static final int TYPE_MESSAGE = 8;

    private final OutputStream output;

    public CodedOutput(OutputStream output) {
        this.output = output;
    }

    /** A null string (set through a builder) goes out as an empty one. */
    public void writeString(int fieldNumber, String value) throws IOException {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        writeMessageHeader(fieldNumber, bytes.length);
        output.write(bytes);
    }

    public void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, WIRE_VARINT);
        writeRawVarint(value);
    }

    /** Tag and length of a nested message; the caller then writes the message's fields. */
    public void writeMessageHeader(int fieldNumber, int size) throws IOException {
        writeTag(fieldNumber, WIRE_LENGTH_DELIMITED);
        writeRawVarint(size);
    }

    /** A repeated field: each element under the field's own tag. */
    public void writeList(int fieldNumber, int type, Vector list) throws IOException {
        if (type != TYPE_MESSAGE) {
            throw new IllegalArgumentException("Unsupported list element type " + type);
        }
        for (int index = 0; index < list.size(); index++) {
            AbstractMessage message = (AbstractMessage) list.elementAt(index);
            writeMessageHeader(fieldNumber, message.computeSize());
            message.writeFields(this);
        }
    }

    private void writeTag(int fieldNumber, int wireType) throws IOException {
        writeRawVarint(fieldNumber << 3 | wireType);
    }

    /** An int is sign-extended, so a negative one takes ten bytes. */
    private void writeRawVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            output.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        output.write((int) value);
    }
}

/*
 * Stand-in for the reader of the protobuf-javame runtime (not served), written from the messages'
 * parse code: readTag gives the next field's number (0 at the end of the input), then the message
 * reads that field's value by its type, or skipField hands it to the UnknownTagHandler.
 */
package a.a.a.a.a;

import a.a.a.a.a.a.UnknownTagHandler;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class CodedInputReader {

    private static final int WIRE_VARINT = 0;
    private static final int WIRE_FIXED64 = 1;
    private static final int WIRE_LENGTH_DELIMITED = 2;
    private static final int WIRE_FIXED32 = 5;

    private final InputStream input;
    private final UnknownTagHandler unknownTagHandler;
    private int fieldNumber;
    private int wireType;
    /** A tag already read ahead by readMessages, or -1. */
    private int nextTag = -1;

    public CodedInputReader(byte[] bytes, UnknownTagHandler unknownTagHandler) {
        this(new ByteArrayInputStream(bytes), unknownTagHandler);
    }

    public CodedInputReader(InputStream input, UnknownTagHandler unknownTagHandler) {
        this.input = input;
        this.unknownTagHandler = unknownTagHandler;
    }

    public int readTag() throws IOException {
        int tag = nextTag >= 0 ? nextTag : readRawTag();
        nextTag = -1;
        fieldNumber = tag >>> 3;
        wireType = tag & 7;
        return fieldNumber;
    }

    public void skipField() throws IOException {
        unknownTagHandler.handleUnknownField(this, fieldNumber, wireType);
    }

    public String readString(int fieldNumber) throws IOException {
        checkWireType(fieldNumber, WIRE_LENGTH_DELIMITED);
        return new String(readLengthDelimited(), StandardCharsets.UTF_8);
    }

    public int readInt32(int fieldNumber) throws IOException {
        checkWireType(fieldNumber, WIRE_VARINT);
        return (int) CodedStreams.readRawVarint64(CodedStreams.readByte(input), input);
    }

    /**
     * The bytes of this nested message and of every one that follows it directly under the same
     * field number, each a byte[] for the message class to parse.
     */
    public Vector readMessages(int fieldNumber) throws IOException {
        Vector messages = new Vector();
        int tag = fieldNumber << 3 | WIRE_LENGTH_DELIMITED;
        do {
            checkWireType(fieldNumber, WIRE_LENGTH_DELIMITED);
            messages.addElement(readLengthDelimited());
            nextTag = readRawTag();
        } while (nextTag == tag && readTag() == fieldNumber);
        return messages;
    }

    /** Passes over one value of the given wire type. */
    public void skipValue(int wireType) throws IOException {
        switch (wireType) {
            case WIRE_VARINT:
                CodedStreams.readRawVarint64(CodedStreams.readByte(input), input);
                break;
            case WIRE_FIXED64:
                readBytes(8);
                break;
            case WIRE_LENGTH_DELIMITED:
                readLengthDelimited();
                break;
            case WIRE_FIXED32:
                readBytes(4);
                break;
            default:
                throw new IOException("Cannot skip wire type " + wireType);
        }
    }

    private int readRawTag() throws IOException {
        int firstByte = input.read();
        return firstByte < 0 ? 0 : (int) CodedStreams.readRawVarint64(firstByte, input);
    }

    private void checkWireType(int fieldNumber, int expected) throws IOException {
        if (wireType != expected) {
            throw new IOException("Field " + fieldNumber + " has wire type " + wireType + ", not " + expected);
        }
    }

    private byte[] readLengthDelimited() throws IOException {
        int length = CodedStreams.readRawVarint32(input);
        if (length < 0) {
            throw new IOException("Negative length " + length);
        }
        return readBytes(length);
    }

    private byte[] readBytes(int length) throws IOException {
        byte[] bytes = new byte[length];
        int offset = 0;
        while (offset < length) {
            int count = input.read(bytes, offset, length - offset);
            if (count < 0) {
                throw new EOFException("Truncated message");
            }
            offset += count;
        }
        return bytes;
    }
}

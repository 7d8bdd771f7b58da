/*
 * Stand-in for the message base class of the protobuf-javame runtime (not served), written from
 * the calls of the messages in com.mobile.app.bean.upgrade: a message counts its own bytes and
 * writes its own fields; this class turns that into the message's wire bytes.
 */
package a.a.a.a;

import a.a.a.a.c.CodedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractMessage {

    public abstract int computeSize();

    public abstract void writeFields(CodedOutput output) throws IOException;

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(computeSize());
        writeFields(new CodedOutput(bytes));
        return bytes.toByteArray();
    }
}

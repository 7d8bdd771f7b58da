/*
 * Stand-in for the protobuf-javame runtime's unknown-field hook (not served): CodedInputReader
 * hands it each field a message does not know (the messages' skipField calls).
 */
package a.a.a.a.a.a;

import a.a.a.a.a.CodedInputReader;

import java.io.IOException;

public interface UnknownTagHandler {

    void handleUnknownField(CodedInputReader input, int fieldNumber, int wireType) throws IOException;
}

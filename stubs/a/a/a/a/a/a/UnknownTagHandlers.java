/*
 * Stand-in for the protobuf-javame runtime's unknown-field handlers (not served): the default one,
 * which every message parses with, passes over the unknown field's value.
 */
package a.a.a.a.a.a;

import a.a.a.a.a.CodedInputReader;

import java.io.IOException;

public final class UnknownTagHandlers {

    private static final UnknownTagHandler SKIP = new UnknownTagHandler() {
        @Override
        public void handleUnknownField(CodedInputReader input, int fieldNumber, int wireType) throws IOException {
            input.skipValue(wireType);
        }
    };

    private UnknownTagHandlers() {
    }

    public static UnknownTagHandler getDefault() {
        return SKIP;
    }
}

/*
 * Stand-in for the protobuf-javame runtime's exception (not served) that a message's constructor
 * throws when a required field was never set or never arrived in the parsed bytes.
 */
package a.a.a.a;

public class RequiredFieldException extends RuntimeException {

    public RequiredFieldException(String message) {
        super(message);
    }
}

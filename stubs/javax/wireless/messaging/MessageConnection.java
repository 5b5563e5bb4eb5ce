/*
 * Stand-in for the Wireless Messaging API (JSR 120), which Maven Central does not serve: only the
 * members the application calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}

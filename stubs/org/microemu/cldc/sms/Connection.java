/*
 * Stand-in for the phone network, which these machines lack: MicroEmulator opens "sms://<number>"
 * through this class, and each text sent on it is written to standard output as one line,
 * "SMS to <address>: <text>"; closing the connection writes "SMS connection closed".
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new SmsConnection();
    }

    private static final class SmsConnection implements MessageConnection {
        public Message newMessage(String type) {
            // Any type gives a text message; JSR 120 throws IllegalArgumentException for an
            // unknown type.
            return new Text();
        }

        public void send(Message message) throws IOException {
            System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
        }

        public void close() {
            System.out.println("SMS connection closed");
        }
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }
    }
}

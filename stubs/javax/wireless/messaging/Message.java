/*
 * Stand-in for the Wireless Messaging API (JSR 120), which Maven Central does not serve: only the
 * members the application calls.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);

    String getAddress();
}

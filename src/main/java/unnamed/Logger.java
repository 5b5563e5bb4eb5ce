/*
 * Logging entry point; log ignores its message, so calls to it print nothing.
 */
package unnamed;

public final class Logger {
    private static boolean enabled = false;

    public static void log(String message) {
    }
}

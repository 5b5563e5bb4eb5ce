package support;

import java.util.Vector;

import org.microemu.app.Headless;

import sama.framework.app.AppCanvas;
import sama.framework.app.GameScreen;

/**
 * Starts one MIDlet headless in MicroEmulator for the test class's JVM, with record stores in
 * memory, and records every exception that escapes a thread.
 */
public final class Emulator {
    public static final Vector errors = new Vector();

    public static void start(final String midlet) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                errors.addElement(e);
                e.printStackTrace();
            }
        });
        Thread t = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", midlet});
            }
        });
        t.setDaemon(true);
        t.start();
        waitFor("a first screen", new Condition() {
            public boolean holds() {
                return AppCanvas.getScreen() != null;
            }
        }, 20000);
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen is " + screen());
            }
            sleep(50);
        }
    }

    public static void waitForScreen(final Class type, long timeoutMs) {
        waitFor(type.getName(), new Condition() {
            public boolean holds() {
                return type.isInstance(AppCanvas.getScreen());
            }
        }, timeoutMs);
    }

    public static GameScreen screen() {
        return AppCanvas.getScreen();
    }

    /** Presses a key on a thread of its own, as the phone's event thread would. */
    public static void press(final int keyCode) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                AppCanvas.instance.keyPressed(keyCode);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}

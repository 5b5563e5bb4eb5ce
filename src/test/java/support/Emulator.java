package support;

import java.util.Vector;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import sama.framework.app.AppCanvas;
import sama.framework.app.GameScreen;
import unnamed.MessageEvent;

/**
 * Starts one MIDlet headless in MicroEmulator for the test class's JVM, with record stores in
 * memory, and records every exception that escapes a thread.
 */
public final class Emulator {
    /**
     * A Vector, so the handler's threads and the test thread can add and read it under its own
     * locking.
     */
    public static final Vector errors = new Vector();

    public static void start(final String midlet) {
        // Set before the MIDlet starts, so it covers every thread without its own handler, the
        // event thread included; tests assert the list is empty.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                errors.addElement(e);
                e.printStackTrace();
            }
        });
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The tests read the MIDlet's static fields, so its classes must come from the
                // test's own class loader; "--rms memory" keeps record stores for this JVM only.
                Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", midlet});
            }
        });
        // A daemon thread does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
        waitFor("a first screen", new Condition() {
            public boolean holds() {
                return AppCanvas.getScreen() != null;
            }
        }, 20000);
        // the first screen builds its content after it is set; a person's first key comes later
        sleep(1500);
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            // The condition is checked at least once, even with a zero timeout; the message names
            // the screen shown at the time.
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

    /** Presses a key as the phone's button does, on the emulator's event thread, and waits for it to be handled. */
    public static void press(int keyCode) {
        // Both events go on the event thread's queue; settle returns once they are handled.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle(5000);
    }

    /** Drags the pointer from one point to another, as a finger would, through the event thread. */
    public static void drag(int fromX, int fromY, int toX, int toY) {
        drag(fromX, fromY, toX, toY, 0);
    }

    /** Drags as above, but the finger rests for holdMs at the end before it lifts. */
    public static void drag(int fromX, int fromY, int toX, int toY, long holdMs) {
        display().pointerPressed(fromX, fromY);
        // Three pointer events: press, midpoint, end; from 0,0 to 100,40 the drag passes 50,20.
        display().pointerDragged((fromX + toX) / 2, (fromY + toY) / 2);
        display().pointerDragged(toX, toY);
        settle(5000);
        sleep(holdMs);
        display().pointerReleased(toX, toY);
        settle(5000);
        sleep(500);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the event thread has handled what was queued before, or the time is up (a hang). */
    private static void settle(long timeoutMs) {
        // callSerially runs its task after the events already queued, so its run marks that those
        // were handled.
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        // The lock is held from before callSerially until wait, so the notify cannot come before
        // the wait starts; the ran flag covers spurious wakeups.
        synchronized (done) {
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            // After timeoutMs it returns without failing; a hung handler shows only in the next
            // wait or assertion.
            long end = System.currentTimeMillis() + timeoutMs;
            while (!ran[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Runs the current screen's command of the given type as a person does: the left soft key, the
     * right soft key, or the right soft key's menu (down to the command's row, then fire).
     */
    public static void command(int type) {
        Object bar = field(screen(), "actionBar");
        Vector left = (Vector) field(bar, "leftItems");
        Vector right = (Vector) field(bar, "rightItems");
        // Only the left soft key's first item is matched; the left key runs it directly.
        if (left.size() > 0 && ((MessageEvent) left.elementAt(0)).getType() == type) {
            press(-6);
            return;
        }
        for (int i = 0; i < right.size(); i++) {
            if (((MessageEvent) right.elementAt(i)).getType() == type) {
                // With two or more right items the right key opens a menu whose item 0 only names
                // it; item i is reached by i - 1 downs, so i = 3 takes two.
                boolean menu = right.size() > 1;
                if (i == 0 && menu) {
                    throw new AssertionError("command " + type + " only names the menu on " + screen());
                }
                press(-7);
                if (menu) {
                    for (int row = 1; row < i; row++) {
                        press(-2);
                    }
                    press(-5);
                }
                return;
            }
        }
        throw new AssertionError("no command " + type + " on " + screen());
    }

    /** Reads a field of any visibility, declared on the object's class or a superclass. */
    public static Object field(Object o, String name) {
        // Walks up the class chain; the first class declaring the name wins, so a subclass field
        // hides a superclass one of the same name.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new AssertionError(e.toString());
            }
        }
        throw new AssertionError("no field " + name + " on " + o);
    }

    /** From a first start, past the setup menu and the about screen to the home menu. */
    public static void startAtHome() {
        start("app.MafatihApp");
        // -5 takes the setup menu's focused choice; -6 leaves the about screen.
        press(-5);
        waitFor("the about screen", new Condition() {
            public boolean holds() {
                return screen().getClass().getName().equals("app.AboutScreen2");
            }
        }, 10000);
        press(-6);
        waitFor("the home menu", new Condition() {
            public boolean holds() {
                return screen().getClass().getName().equals("app.HomeMenu");
            }
        }, 10000);
    }

    /**
     * An interrupt ends the sleep early and is dropped.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}

package support;

import java.util.Vector;

import org.microemu.app.Headless;

import sama.framework.app.AppCanvas;
import sama.framework.app.GameScreen;
import unnamed.MessageEvent;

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
        // the first screen builds its content after it is set; a person's first key comes later
        sleep(1500);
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

    /** Presses a key on a thread of its own, as the phone's event thread would, and waits a while for it. */
    public static void press(final int keyCode) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                AppCanvas.instance.keyPressed(keyCode);
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join(3000);
        } catch (InterruptedException e) {
        }
    }

    /** Drags the pointer from one point to another, as a finger would. */
    public static void drag(final int fromX, final int fromY, final int toX, final int toY) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                pointer("pointerPressed", fromX, fromY);
                pointer("pointerDragged", (fromX + toX) / 2, (fromY + toY) / 2);
                pointer("pointerDragged", toX, toY);
                pointer("pointerReleased", toX, toY);
            }
        });
        t.start();
        try {
            t.join(5000);
        } catch (InterruptedException e) {
        }
        sleep(500);
    }

    private static void pointer(String event, int x, int y) {
        try {
            java.lang.reflect.Method m = AppCanvas.class.getDeclaredMethod(event, new Class[] {int.class, int.class});
            m.setAccessible(true);
            m.invoke(AppCanvas.instance, new Object[] {new Integer(x), new Integer(y)});
        } catch (Exception e) {
            throw new AssertionError(e.toString());
        }
    }

    /** Runs the current screen's command of the given type, as its soft key or menu would. */
    public static void command(int type) {
        final GameScreen screen = screen();
        MessageEvent found = null;
        for (int side = 0; side < 2; side++) {
            Vector items = (Vector) field(field(screen, "actionBar"), side == 0 ? "leftItems" : "rightItems");
            for (int i = 0; i < items.size(); i++) {
                if (((MessageEvent) items.elementAt(i)).getType() == type) {
                    found = (MessageEvent) items.elementAt(i);
                }
            }
        }
        if (found == null) {
            throw new AssertionError("no command " + type + " on " + screen);
        }
        final MessageEvent event = found;
        Thread t = new Thread(new Runnable() {
            public void run() {
                screen.onItemSelected(event);
            }
        });
        t.start();
        try {
            t.join(10000);
        } catch (InterruptedException e) {
        }
    }

    /** Reads a field of any visibility, declared on the object's class or a superclass. */
    public static Object field(Object o, String name) {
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

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}

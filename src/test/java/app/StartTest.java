/*
 * Drives the application through one MicroEmulator session by key presses and checks the screen
 * each press reaches. The steps share the emulator, the saved settings, the home menu's focus and
 * the captured output, so each depends on the ones before it. JUnit runs them by name, which puts
 * step4 before step5.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sama.framework.app.Application;
import support.Emulator;
import unnamed.AnimatedDialog;
import unnamed.Settings;

/** The program's start, run in order in one emulator: first start, SMS, second start, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * Holds everything written to standard output from step1 on, so that step2 can search it for
     * the SMS lines.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Test
    public void step1FirstStartGoesThroughTheSetupMenuAndSplashToTheAboutScreen() {
        final PrintStream out = System.out;
        // Each write goes both to printed and to the real output, so the log still shows.
        System.setOut(new PrintStream(out) {
            public void write(byte[] b, int off, int len) {
                printed.write(b, off, len);
                super.write(b, off, len);
            }
        });
        Emulator.start("app.MafatihApp");
        // With no mode saved yet, the setup menu comes first; fire (-5) picks the focused choice,
        // which is saved as mode 2.
        assertTrue(Emulator.screen() instanceof GraphicModeMenu);
        Emulator.press(-5);
        Emulator.waitForScreen(AboutScreen2.class, 10000);
        assertEquals(2, Settings.getInstance().mode);
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }

    @Test
    public void step2TheSmsCommandSendsTheTextAndTheThanksBoxLeadsHome() {
        Emulator.press(-7);
        Emulator.waitForScreen(AnimatedDialog.class, 5000);
        assertTrue(printed.toString(), printed.toString().indexOf("SMS to sms://5550100199: ") >= 0);
        // Fire is pressed only after the close line is printed, so the send has finished before
        // the dialog goes.
        Emulator.waitFor("the SMS connection to close", new Emulator.Condition() {
            public boolean holds() {
                return printed.toString().indexOf("SMS connection closed") >= 0;
            }
        }, 5000);
        Emulator.press(-5);
        Emulator.waitForScreen(HomeMenu.class, 5000);
    }

    @Test
    public void step3TheFocusWrapsJumpsAPageAndChangesTheCommands() {
        // Press waits only for the event thread, so these sleeps give the list time to move its
        // focus.
        Emulator.press(-1);
        Emulator.sleep(500);
        assertEquals(10, currentId());
        assertEquals(2, ((java.util.Vector) Emulator.field(Emulator.field(Emulator.screen(), "actionBar"), "rightItems")).size());
        // Three downs (-2) take the focus from entry 10 to entry 2, whose right soft key holds
        // three commands instead of two.
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.sleep(800);
        assertEquals(2, currentId());
        assertEquals(3, ((java.util.Vector) Emulator.field(Emulator.field(Emulator.screen(), "actionBar"), "rightItems")).size());
        // Star (42) jumps one page: from index 2 the selection lands at 2 + visibleCount; pound
        // (35) then returns to entry 2.
        Emulator.press(42);
        Emulator.sleep(500);
        unnamed.PagedListView list = (unnamed.PagedListView) Emulator.field(Emulator.screen(), "list");
        assertEquals(2 + list.visibleCount, list.selectedIndex);
        Emulator.press(35);
        Emulator.sleep(500);
        assertEquals(2, currentId());
        // Moving down to the last index and pressing down once more wraps the focus to entry 0.
        while (list.selectedIndex < list.getCount() - 1) {
            Emulator.press(-2);
            Emulator.sleep(300);
        }
        Emulator.press(-2);
        Emulator.sleep(500);
        assertEquals(0, currentId());
    }

    /**
     * Left soft key (-6) opens the exit box; -6 there dismisses it, and fire on the reopened box
     * ends the MIDlet.
     */
    @Test
    public void step5ExitAsksFirstDismissStaysConfirmQuits() {
        // the focus moves first: a long entry's label scrolls on the list's own thread
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-6);
        Emulator.waitForScreen(AnimatedDialog.class, 5000);
        Emulator.press(-6);
        Emulator.waitForScreen(HomeMenu.class, 5000);
        Emulator.press(-6);
        Emulator.waitForScreen(AnimatedDialog.class, 5000);
        Emulator.press(-5);
        Emulator.waitFor("the MIDlet to end", new Emulator.Condition() {
            public boolean holds() {
                return Application.instance == null;
            }
        }, 5000);
        assertNull(Application.appViewer);
    }

    /**
     * Clearing the Settings singleton makes it read the mode again from the in-memory record
     * store, and startApp on the same MIDlet then shows the home menu directly.
     */
    @Test
    public void step4ASecondStartGoesStraightHomeWithTheSavedMode() throws Exception {
        java.lang.reflect.Field saved = Settings.class.getDeclaredField("instance");
        saved.setAccessible(true);
        saved.set(null, null);
        Application.appViewer = null;
        ((MafatihApp) Application.instance).startApp();
        assertSame(HomeMenu.getInstance(), Emulator.screen());
        assertEquals(2, Settings.getInstance().mode);
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }

    private static int currentId() {
        return ((unnamed.PagedListView) Emulator.field(Emulator.screen(), "list")).getCurrentItem().itemId;
    }
}

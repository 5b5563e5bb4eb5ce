/*
 * Runs the whole start-up path. It checks that the title screen shows first and that a key press
 * leads to the splash screen. It then waits up to 30 seconds for the MIDlet to end with its viewer
 * cleared and no errors.
 */
package about.samatoos;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sama.framework.app.Application;
import support.Emulator;

public class ABTest {

    @Test
    public void titleThenKeyThenSplashThenTheMidletEnds() {
        Emulator.start("about.samatoos.AB");
        assertTrue(Emulator.screen() instanceof TitleScreen);
        Emulator.sleep(1000);
        // 49 is the key code of the 1 key.
        Emulator.press(49);
        Emulator.waitForScreen(SplashScreen.class, 3000);
        Emulator.waitFor("the MIDlet to end", new Emulator.Condition() {
            public boolean holds() {
                return Application.instance == null;
            }
        }, 30000);
        assertNull(Application.appViewer);
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }
}

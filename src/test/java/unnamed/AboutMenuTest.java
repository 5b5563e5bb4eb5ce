/*
 * Opens the about sub-menu from the home menu once, then opens each entry in turn and comes back
 * to it. The tests run in name order and rely on the focus each one leaves behind. The last test
 * checks that a title animation plays before the contact page on the first visit only.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import about.samatoos.TitleScreen;
import app.HomeMenu;
import support.Emulator;

/** The about sub-menu: each entry opens its page and comes back; the title animation plays once. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AboutMenuTest {

    @BeforeClass
    public static void openTheSubMenu() {
        Emulator.startAtHome();
        // Up (-1) and fire (-5) from the home menu open the sub-menu.
        Emulator.press(-1);
        Emulator.press(-5);
        Emulator.waitForScreen(MainMidlet.class, 5000);
    }

    /**
     * Moves down until the focused entry's itemId matches, so the id must be present. The page
     * must have laid out some height before the left soft key (-6) goes back.
     */
    static void openEntry(int id, Class page) {
        while (((MainMidlet) Emulator.screen()).list.getCurrentItem().itemId != id) {
            Emulator.press(-2);
            Emulator.sleep(300);
        }
        Emulator.press(-5);
        Emulator.waitForScreen(page, 10000);
        assertTrue(((ViewScreen) Emulator.screen()).page.getTotalHeight() > 0);
        Emulator.press(-6);
        Emulator.waitForScreen(MainMidlet.class, 5000);
    }

    @Test
    public void step1ThePrefaceOpensAndComesBack() {
        openEntry(0, PrefaceScreen.class);
    }

    @Test
    public void step2TheBackgroundPictureThenTheStartupTextOpenAndComeBack() {
        openEntry(1, StartupScreen.class);
    }

    @Test
    public void step3TheLevelTextOpensAndComesBack() {
        openEntry(2, LevelScreen.class);
    }

    @Test
    public void step4TheTitleAnimationPlaysOnlyTheFirstTimeBeforeTheContactPage() {
        // One down from entry 2, where step3 left the focus, reaches the contact entry.
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.waitForScreen(TitleScreen.class, 5000);
        Emulator.waitForScreen(LoadingScene.class, 30000);
        Emulator.press(-6);
        Emulator.waitForScreen(MainMidlet.class, 5000);
        // On the second visit the contact page is already showing after one second, so the
        // animation was skipped.
        Emulator.press(-5);
        Emulator.sleep(1000);
        assertTrue(Emulator.screen() instanceof LoadingScene);
        Emulator.press(-6);
        Emulator.waitForScreen(MainMidlet.class, 5000);
        Emulator.press(-6);
        Emulator.waitForScreen(HomeMenu.class, 5000);
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }
}

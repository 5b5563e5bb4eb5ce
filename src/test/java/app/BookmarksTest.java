/*
 * The steps run in name order and share one emulator, so each step relies on where the previous
 * one left off, and most end by returning home. Bookmarks are read straight from the BookmarkStore
 * and BookmarkStore2 singletons. Screen fields are read through Emulator.field by name.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emulator;
import unnamed.ActionHandler;
import unnamed.AnimatedDialog;
import unnamed.BookmarkStore;
import unnamed.BookmarkStore2;
import unnamed.ItemScreen;
import unnamed.MainMenuScreen;
import unnamed.PagedTextView;
import unnamed.Rect;
import unnamed.Section;

/** Entry bookmarks, marked-text bookmarks and search, in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookmarksTest {

    @BeforeClass
    public static void startAtHome() {
        Emulator.startAtHome();
    }

    /**
     * Reader and about screens go back on command 0, every other screen on command 1. Half a
     * second is left between tries.
     */
    static void toHome() {
        while (!(Emulator.screen() instanceof HomeMenu)) {
            Emulator.command(Emulator.screen() instanceof ReaderScreen || Emulator.screen() instanceof AboutScreen ? 0 : 1);
            Emulator.sleep(500);
        }
    }

    static Vector stored() {
        return BookmarkStore2.getInstance().getBookmarks();
    }

    /**
     * Joins the stored ids in list order, so "01" means id 0 then id 1.
     */
    static String storedNames() {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < stored().size(); i++) {
            names.append(Emulator.field(stored().elementAt(i), "id"));
        }
        return names.toString();
    }

    @Test
    public void step1EntryBookmarksAreListedReorderedOpenedDeletedAndKept() throws Exception {
        // Home entry 2 opens an entry list. Command 3 is given on the first entry and again after
        // one step down, which should store ids 0 and 1.
        BooksTest.focusHomeEntry(2);
        Emulator.press(-5);
        Emulator.waitForScreen(ItemScreen.class, 5000);
        Emulator.command(3);
        Emulator.press(-2);
        Emulator.command(3);
        toHome();
        assertEquals("01", storedNames());
        BooksTest.focusHomeEntry(1);
        Emulator.press(-5);
        Emulator.waitForScreen(MainMenuScreen.class, 5000);
        // Home entry 1 lists the two stored entry bookmarks.
        assertEquals(2, BooksTest.list().getCount());
        Emulator.command(3);
        Emulator.press(-1);
        // Up on the first bookmark leaves the order alone.
        assertEquals("01", storedNames());
        Emulator.press(-2);
        // Down moves the focused bookmark one place later.
        assertEquals("10", storedNames());
        Emulator.press(-2);
        // A second down at the end changes nothing.
        assertEquals("10", storedNames());
        Emulator.command(5);
        Emulator.command(2);
        Emulator.waitForScreen(ItemScreen.class, 5000);
        Emulator.sleep(500);
        // Opening the focused bookmark brings up the entry list with entry 0 focused.
        assertEquals(0, BooksTest.list().getCurrentItem().itemId);
        Emulator.command(1);
        Emulator.waitForScreen(MainMenuScreen.class, 5000);
        Emulator.press(-1);
        Emulator.command(4);
        Emulator.waitForScreen(AnimatedDialog.class, 5000);
        Emulator.press(-5);
        Emulator.waitForScreen(MainMenuScreen.class, 5000);
        // After the confirm dialog is accepted with -5, one bookmark is left.
        assertEquals(1, BooksTest.list().getCount());
        // Clears the private cached instance so the following reads go through getInstance again.
        // The remaining id and its "ad/ad" path must then come from the saved store.
        java.lang.reflect.Field instance = BookmarkStore2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("0", storedNames());
        assertEquals("ad/ad", Emulator.field(stored().elementAt(0), "path"));
        toHome();
    }

    @Test
    public void step2AMarkedSpanIsSavedListedOpenedAtItsPlaceAndDeleted() {
        BooksTest.focusHomeEntry(2);
        Emulator.press(-5);
        Emulator.waitForScreen(ItemScreen.class, 5000);
        Emulator.press(-5);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
        Emulator.press(-2);
        Emulator.sleep(500);
        // First index and offset of the reader's page after one step down; the saved span must
        // bring both back.
        int first = BooksTest.reader().page.getFirstIndex();
        int offset = BooksTest.reader().page.getOffset();
        // Command 4 starts marking, -4 extends the mark, command 5 ends it and command 6 saves it.
        Emulator.command(4);
        Emulator.press(-4);
        Emulator.command(5);
        Emulator.command(6);
        Vector saved = BookmarkStore.getInstance().getAllEntries();
        assertEquals(1, saved.size());
        assertEquals(offset, ((Section) saved.elementAt(0)).offset);
        assertTrue(!BooksTest.reader().page.selectionMode);
        // Command 8 opens the list of saved spans.
        Emulator.command(8);
        Emulator.waitForScreen(ChapterListScreen.class, 5000);
        assertEquals(1, ((ActionHandler) Emulator.field(Emulator.screen(), "page")).getCount());
        // the list of spans is drawn on the entry list's backdrop
        assertTrue(Emulator.field(Emulator.field(Emulator.screen(), "page"), "backgroundImage") != null);
        Emulator.command(0);
        toHome();
        // Home entry 12 lists the saved spans; command 2 opens the focused one in the reader.
        BooksTest.focusHomeEntry(12);
        Emulator.press(-5);
        Emulator.waitForScreen(AboutScreen.class, 5000);
        Emulator.command(2);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
        assertEquals(first, BooksTest.reader().page.getFirstIndex());
        assertEquals(offset, BooksTest.reader().page.getOffset());
        // the text's base span and the saved one
        assertEquals(2, ((PagedTextView) Emulator.field(BooksTest.reader(), "textLayout")).selections.size());
        Emulator.command(0);
        Emulator.waitForScreen(AboutScreen.class, 5000);
        // Command 3 deletes the focused span once the dialog is accepted.
        Emulator.command(3);
        Emulator.waitForScreen(AnimatedDialog.class, 5000);
        Emulator.press(-5);
        Emulator.waitForScreen(AboutScreen.class, 5000);
        assertEquals(0, ((ActionHandler) Emulator.field(Emulator.screen(), "page")).getCount());
        assertEquals(0, BookmarkStore.getInstance().getAllEntries().size());
        toHome();
    }

    /** Types each group of keys as one multi-tap letter, then runs the search. */
    static int search(String[] letters) {
        for (int i = 0; i < letters.length; i++) {
            for (int k = 0; k < letters[i].length(); k++) {
                // Digits are pressed as their character codes, for example '7' as 55, and 'c' as
                // key -8.
                Emulator.press(letters[i].charAt(k) == 'c' ? -8 : letters[i].charAt(k));
            }
            // past the multi-tap's one second, so the letter is committed
            Emulator.sleep(1600);
        }
        Emulator.command(2);
        // The screen's enabled field is read as the sign that the search has finished; at most 10
        // seconds are allowed.
        Emulator.waitFor("the search to end", new Emulator.Condition() {
            public boolean holds() {
                return ((Boolean) Emulator.field(Emulator.screen(), "enabled")).booleanValue();
            }
        }, 10000);
        return ((Vector) Emulator.field(Emulator.screen(), "results")).size();
    }

    @Test
    public void step3SearchFindsTheWordsHitsAndOpensOneHighlighted() {
        // Home entry 7 opens the book menu; the entry below the first opens the search screen.
        BooksTest.focusHomeEntry(7);
        Emulator.press(-5);
        Emulator.waitForScreen(MainMenu.class, 5000);
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.waitForScreen(SearchScreen.class, 5000);
        Emulator.command(2);
        // An empty query finds nothing: SearchTask stops before its first entry when the decoded
        // query is empty.
        assertEquals(0, ((Vector) Emulator.field(Emulator.screen(), "results")).size());
        // multi-tap: 7 is the letter noon, 777 the letter vav, 555 the letter re
        assertEquals(6, search(new String[] {"7", "777", "555"}));
        // the hits are listed below the search box, not over it
        ActionHandler box = (ActionHandler) Emulator.field(Emulator.screen(), "inputArea");
        Rect hits = ((ActionHandler) Emulator.field(Emulator.screen(), "resultsList")).bounds;
        assertTrue(hits.y >= box.bounds.y + box.bounds.height);
        // Command 1 opens the first hit in the reader, which must then hold a pagedList.
        Emulator.command(1);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
        assertTrue(Emulator.field(BooksTest.reader(), "pagedList") != null);
        Emulator.command(0);
        Emulator.waitForScreen(SearchScreen.class, 5000);
        // c is the clear key; 55555 is the letter zhe, which the text does not hold
        assertEquals(0, search(new String[] {"ccc", "55555"}));
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }
}

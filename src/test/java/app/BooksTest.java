/*
 * Walks one book through the entry list, the chapter index, the reader and the options, in name
 * order within one emulator. Each step starts on the screen the previous one left. The three step7
 * methods run in the order M, T, b, since capitals sort before lower case. Page numbers come from
 * computeVisibleCount on the reader's text layout, and screen state is read from fields by name.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emulator;
import unnamed.AnimatedDialog;
import unnamed.ContentScreen;
import unnamed.ItemScreen;
import unnamed.PagedListView;
import unnamed.PagedTextView;
import unnamed.ScrollList;
import unnamed.Settings;

/** A book's entries, its chapter index, the reader and the options, in one emulator. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BooksTest {

    @BeforeClass
    public static void startAtHome() {
        Emulator.startAtHome();
    }

    /**
     * Presses down until the home list's focused item has the given id, with 300 ms between
     * presses.
     */
    static void focusHomeEntry(int id) {
        while (list().getCurrentItem().itemId != id) {
            Emulator.press(-2);
            Emulator.sleep(300);
        }
    }

    static PagedListView list() {
        return (PagedListView) Emulator.field(Emulator.screen(), "list");
    }

    static ReaderScreen reader() {
        return (ReaderScreen) Emulator.screen();
    }

    /**
     * The tests treat this value as the current page number, which starts at 1.
     */
    static int page() {
        return reader().page.computeVisibleCount(0, (PagedTextView) Emulator.field(reader(), "textLayout"));
    }

    @Test
    public void step1TheChapterIndexOpensTheEntryListAtTheChapter() {
        focusHomeEntry(2);
        // Command 2 on home entry 2 opens the chapter index of two chapters.
        Emulator.command(2);
        Emulator.waitForScreen(ContentScreen.class, 5000);
        assertEquals(2, list().getCount());
        Emulator.press(-2);
        Emulator.sleep(500);
        Emulator.press(-5);
        Emulator.waitForScreen(ItemScreen.class, 5000);
        // Choosing the second chapter opens the entry list focused on entry 2.
        assertEquals(2, list().getCurrentItem().itemId);
    }

    @Test
    public void step2TypedKeysFilterTheEntriesAndClearBringsThemBack() {
        // The entry list left by step1 holds four entries.
        assertEquals(4, list().getCount());
        // 50 is the 2 key. After 1600 ms the typed letter filters the list down to one entry,
        // whose label must hold the given word past its start.
        Emulator.press(50);
        Emulator.sleep(1600);
        assertEquals(1, list().getCount());
        assertTrue(list().getCurrentItem().label.indexOf("\u0635\u0628\u0627\u062d") > 0);
        // -8 clears the filter, and all four entries come back.
        Emulator.press(-8);
        Emulator.sleep(800);
        assertEquals(4, list().getCount());
    }

    @Test
    public void step3TheChosenEntryOpensInTheReader() {
        // One down from entry 2 focuses entry 1, which opens in the reader.
        Emulator.press(-2);
        Emulator.sleep(500);
        assertEquals(1, list().getCurrentItem().itemId);
        Emulator.press(-5);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
        ItemScreen entries = (ItemScreen) Emulator.field(reader(), "itemScreen");
        assertEquals("\u062f\u0639\u0627\u06cc \u0635\u0628\u0627\u062d", entries.getCurrentLabel());
        // The entry's content must begin with the given words.
        assertTrue(entries.readContent().toString().startsWith("\u0627\u06cc \u0646\u0648\u0631"));
        // The left soft key goes back to the entry list. One up and -5 open the reader again for
        // the later steps.
        Emulator.press(-6);
        Emulator.waitForScreen(ItemScreen.class, 5000);
        Emulator.press(-1);
        Emulator.sleep(500);
        Emulator.press(-5);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
    }

    @Test
    public void step4KeysAndSwipesTurnThePages() {
        // The reopened reader starts on page 1.
        assertEquals(1, page());
        Emulator.press(-2);
        Emulator.sleep(500);
        int second = page();
        assertTrue(second > 1);
        Emulator.press(-1);
        Emulator.sleep(500);
        assertEquals(1, page());
        // A right-to-left drag at y 150 turns forward past the page reached by one key press. A
        // left-to-right drag at y 60 returns to page 1.
        Emulator.drag(150, 150, 20, 150);
        assertTrue(page() > second);
        Emulator.drag(20, 60, 150, 60);
        assertEquals(1, page());
    }

    @Test
    public void step5GoToPageJumpsToATypedPageAndStopsAtTheLast() {
        // Command 2 opens the go-to-page dialog, and keys 49 and 50 type 12.
        Emulator.command(2);
        Emulator.waitForScreen(AnimatedDialog.class, 5000);
        Emulator.press(49);
        Emulator.press(50);
        Emulator.sleep(300);
        Emulator.press(-5);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
        assertEquals(12, page());
        Emulator.command(2);
        Emulator.waitForScreen(AnimatedDialog.class, 5000);
        // Three presses of 57 type 999, far past the end. The page must land on the last line
        // count or one more.
        Emulator.press(57);
        Emulator.press(57);
        Emulator.press(57);
        Emulator.sleep(300);
        Emulator.press(-5);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
        int lines = ((PagedTextView) Emulator.field(reader(), "textLayout")).getEntryCount();
        assertTrue(page() + " of " + lines, page() >= lines && page() <= lines + 1);
    }

    @Test
    public void step6AutoScrollMovesTheTextUntilAKeyStopsIt() {
        // Returns to page 1 so the auto-scroll starts from the top.
        while (page() > 1) {
            Emulator.press(-1);
            Emulator.sleep(300);
        }
        ScrollList page = reader().page;
        // Command 3, written as 1 + 2, starts the auto-scroll. The offset must grow within 1600 ms
        // while the running field is true.
        Emulator.command(1 + 2);
        int offset = page.getOffset();
        Emulator.sleep(1600);
        assertTrue((Boolean) Emulator.field(reader(), "running"));
        assertTrue(page.getOffset() > offset);
        // -3 stops it. Once stopped, the offset must hold still over the next 800 ms.
        Emulator.press(-3);
        Emulator.sleep(800);
        assertFalse((Boolean) Emulator.field(reader(), "running"));
        offset = page.getOffset();
        Emulator.sleep(800);
        assertEquals(offset, page.getOffset());
    }

    @Test
    public void step7MarkingASpanReturnsItsWords() {
        // Command 4 enters marking mode, and two -4 presses widen the mark. Command 5 ends it,
        // giving one span whose last index is past its first.
        Emulator.command(4);
        assertTrue(reader().page.selectionMode);
        Emulator.press(-4);
        Emulator.press(-4);
        Emulator.command(5);
        java.util.Vector spans = reader().page.collectStates();
        assertEquals(1, spans.size());
        unnamed.TextSpan span = (unnamed.TextSpan) spans.elementAt(0);
        assertTrue(span.lastIndex > span.firstIndex);
        // the left soft key cancels the marking and the reader stays
        Emulator.press(-6);
        assertFalse(reader().page.selectionMode);
    }

    @Test
    public void step7TapsWhileMarkingMarkAWordOfTheTappedRow() {
        // Scrolls back to offset 0 so the second tap falls on the text's second row.
        while (reader().page.getOffset() > 0) {
            Emulator.press(-1);
        }
        Emulator.command(4);
        PagedTextView text = (PagedTextView) Emulator.field(reader(), "textLayout");
        // One row's step is the row height plus the gap. With rows 20 high, a gap of 4 and a
        // margin of 3, the second tap lands at bounds.y + 3 + 24 + 12 = bounds.y + 39.
        int step = text.getRowHeight() + text.itemGap;
        // the text's top edge, then the middle of its second row
        int[] taps = {text.bounds.y + 1, text.bounds.y + PagedTextView.margin + step + step / 2};
        for (int row = 0; row < taps.length; row++) {
            // A drag that starts and ends at the same point acts as a tap. The marked word must
            // lie inside that row's start and end offsets.
            Emulator.drag(100, taps[row], 100, taps[row]);
            unnamed.DrawContext tapped = (unnamed.DrawContext) ((java.util.Vector) Emulator.field(text, "entries")).elementAt(row);
            unnamed.TextSpan span = text.getSelection();
            assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
            assertTrue(span.firstIndex >= tapped.start && span.lastIndex <= tapped.end);
        }
        Emulator.press(-6);
        assertFalse(reader().page.selectionMode);
    }

    @Test
    public void step7bMarkingKeysStillWorkWhenTheMarkIsDraggedOutOfView() {
        ScrollList page = reader().page;
        // each drag lifts on the scroll bar's strip, off the text, so the mark stays where it was
        int x = page.bounds.x - 2, top = page.bounds.y + 5, bottom = page.bounds.getBottom() - 5;
        Emulator.command(4);
        // One drag from bottom to top, then a down key: marking must still respond, and -6 must
        // end it.
        Emulator.drag(x + 10, bottom, x, top, 600);
        Emulator.press(-2);
        Emulator.press(-6);
        assertFalse(page.selectionMode);
        Emulator.command(4);
        // Three drags from top to bottom, then an up key, with the same check.
        for (int i = 0; i < 3; i++) {
            Emulator.drag(x + 10, top, x, bottom, 600);
        }
        Emulator.press(-1);
        Emulator.press(-6);
        assertFalse(page.selectionMode);
    }

    @Test
    public void step8TheOptionsSaveTheFontSizeAndTheReaderUsesIt() {
        // The reader's line height at the current font size, kept for comparing after the change.
        int lineHeight = ((Integer) Emulator.field(reader(), "lineHeight")).intValue();
        Emulator.press(-6);
        Emulator.waitForScreen(ItemScreen.class, 5000);
        Emulator.command(1);
        Emulator.waitForScreen(ContentScreen.class, 5000);
        Emulator.command(1);
        Emulator.waitForScreen(HomeMenu.class, 5000);
        // Home entry 8 opens the options. -3 changes the font size, and command 2 saves it and
        // returns home.
        focusHomeEntry(8);
        Emulator.press(-5);
        Emulator.waitForScreen(OptionsMenu.class, 5000);
        Emulator.press(-3);
        Emulator.sleep(300);
        Emulator.command(2);
        Emulator.waitForScreen(HomeMenu.class, 5000);
        // The saved setting must read 2.
        assertEquals(2, Settings.getInstance().getFontSize());
        focusHomeEntry(0);
        Emulator.press(-5);
        Emulator.waitForScreen(ItemScreen.class, 5000);
        Emulator.press(-5);
        Emulator.waitForScreen(ReaderScreen.class, 5000);
        // The reader opened from home entry 0 must use a smaller line height than before.
        assertTrue(((Integer) Emulator.field(reader(), "lineHeight")).intValue() < lineHeight);
        assertTrue(Emulator.errors.toString(), Emulator.errors.isEmpty());
    }
}

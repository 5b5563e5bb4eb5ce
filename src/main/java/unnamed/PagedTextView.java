/*
 * Keeps a sliding window of row DrawContexts that a Paginator cuts from a short[] code array, and
 * lets the user select words in it with keys or taps. Setup is lazy: initialize sizes the window
 * from the row height and fills it. scrollForward and scrollBackward reposition the paginator at
 * the last or first row's offsets to pull one neighbouring row, so the window moves one row at a
 * time. One live TextSpan sits in the selections Vector, after a whole-text span at slot 0. In
 * indexed mode topIndex marks the row of a one-word selection; otherwise focusIndex marks the row
 * the selection has been extended to. canExtendForward and canExtendBackward snap the span edges
 * to separator codes inside a row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shows text split into rows by a Paginator and keeps a window of at most visibleCount row
 * contexts in entries. It supports word-granular selection by keys or by tap. Each DrawContext
 * spans code offsets start to end.
 */
public class PagedTextView extends ListItem {

    /**
     * Colour for the spans started by focusEntry and selectLast, and the colour selectDefault
     * passes on.
     */
    public static int selectionColor = 12245918;
    /**
     * Vertical pixels between rows; it enters the visibleCount arithmetic, the tapped-row
     * calculation and itemHeight.
     */
    public int itemGap = 3;
    /**
     * Количество элементов в списке
     */
    public int visibleCount;
    /**
     * рисовальна контексты элементов
     */
    protected Vector entries;
    /**
     * Set at the end of initialize; public entry points test it so the window is built on first
     * use.
     */
    protected boolean initialized = false;
    /**
     * Bar created on the first full fill; its width is taken from the text width, and it gets taps
     * while nothing is being selected.
     */
    protected BaseScreen2 overlay;
    public ItemPainter rowPainter;
    /**
     * Внутренний отступ
     */
    public static int margin = 3;
    /**
     * Графический контекст экрана
     */
    private final Graphics graphics;
    /**
     * This is only the initial value passed to the Paginator; setColorStyle replaces it.
     */
    private int colorStyle = 16250089;
    /**
     * Страница для отрисовки
     */
    protected Paginator paginator;
    /**
     * кеш общего количества элементов
     */
    private int totalCount = -1;
    /**
     * When set, initialize loads up to 9999 rows, and the move methods check the window's first
     * and last rows to stop at the text ends.
     */
    public boolean cyclic;
    /**
     * флаг срабатывания правой границы
     */
    public boolean atRightEnd = false;
    /**
     * флаг срабатывания левой границы
     */
    public boolean atLeftEnd = false;
    /**
     * Короткий указатель на текущее выделение
     */
    private TextSpan selection = null;
    /**
     * Позиция в списке выделения
     */
    private int selectionSlot = -1;
    /**
     * Список выделений
     */
    public Vector selections = null;
    /**
     * Флаг состояния выделения
     */
    protected boolean selecting = false;
    /**
     * Slot in entries of the row holding an indexed selection; the moves keep it between 0 and
     * entries.size() - 1 and scroll the window instead of stepping past either edge.
     */
    private int topIndex = 0;
    /**
     * номер фокусируемого элемента
     */
    private int focusIndex = 0;
    /**
     * True after focusEntry or selectLast, false after exitIndexMode; it picks the word-by-word
     * branch of each move method over the extend branch.
     */
    private boolean indexed;

    /**
     * The width given here is replaced in initialize and again in fillEntries before any row is
     * drawn.
     */
    public PagedTextView(Graphics g, Rect bounds, short[] codes, TextRenderer renderer, int style, boolean noFragments) {
        super(bounds);
        graphics = g;
        paginator = new Paginator(codes, bounds.width - 2 * margin, colorStyle, style, renderer, noFragments, g);
    }

    public final int getTopIndex() {
        return topIndex;
    }

    public final int getFocusIndex() {
        return focusIndex;
    }

    protected final Graphics getGraphics() {
        return graphics;
    }

    /**
     * Must run before entries is touched; it lays rows out at the full bounds width, and
     * fillEntries may then narrow them for the bar.
     */
    protected final void initialize() {
        paginator.setWidth(bounds.width);
        if (cyclic) {
            visibleCount = 9999;
        } else {
            visibleCount = (bounds.height - 2 * margin) / (paginator.renderer.height + itemGap);
        }
        // A last row that fits without its trailing gap is still counted. Example: height 110,
        // margin 3, row 12, gap 3 gives 104 / 15 = 6 rows with 14 pixels left, and 14 >= 12 makes
        // it 7. With cyclic set the remainder is negative, so 9999 stays.
        if (bounds.height - 2 * margin - visibleCount * (paginator.renderer.height + itemGap) >= paginator.renderer.height) {
            visibleCount++;
        }
        entries = new Vector();
        fillEntries();
        initialized = true;
    }

    /**
     * If the text runs out before visibleCount rows, this returns early, so the bar is not created
     * and the rows keep the width they were laid out at.
     */
    protected void fillEntries() {
        for (int i = 0; i < visibleCount; i++) {
            DrawContext nextContext = this.paginator.nextContext();
            if (null == nextContext) return;
            entries.addElement(nextContext);
        }
        // After the first full window, the bar is created and the rows are thrown away and rebuilt
        // narrower by the bar's width. The recursive call fills only once, because overlay is no
        // longer null.
        if (overlay == null) {
            createOverlay();
            entries.removeAllElements();
            paginator.setWidth(bounds.width - 2 * margin - BaseScreen2.barWidth);
            paginator.rewind();
            fillEntries();
        }
    }

    protected void createOverlay() {
        overlay = new BaseScreen2(graphics, new Rect(bounds.x, bounds.y, BaseScreen2.barWidth, bounds.height));
    }

    public final int getRowHeight() {
        return paginator.renderer.height;
    }

    /**
     * Pushes the style into rows already loaded and into the paginator, so rows pulled later get
     * it as well.
     */
    public final void setColorStyle(int index, int style) {
        if (!initialized) initialize();
        colorStyle = style;
        for (int i = 0; i < entries.size(); i++) {
            ((DrawContext) entries.elementAt(i)).colorStyle = style;
        }
        paginator.colorStyle = style;
    }

    /**
     * Scrolls up to visibleCount rows forward and returns how many new rows arrived; a window that
     * is not full returns 0. Each failed scroll after the first drops the top row without counting
     * it. Example: 5 slots and 2 rows left gives 2, and the window shrinks to those 2 rows.
     */
    public final int shiftEntries() {
        if (entries.size() < visibleCount) return 0;
        int added = 0;
        for (int i = 0; i < visibleCount; i++) {
            boolean result = scrollForward();
            if (!result && i == 0) return added;
            if (!result) {
                entries.removeElementAt(0);
                added--;
            }
            added++;
        }
        return added;
    }

    public final boolean scrollForward() {
        if (!initialized) initialize();
        if (entries.size() == 0) return false;
        DrawContext lastContext = (DrawContext) entries.lastElement();
        if (lastContext == null) return false;
        // Both the offset and the row number must be set, so the next context starts after the
        // last row and is numbered after it.
        paginator.seekTo(lastContext.end);
        paginator.setIndex(lastContext.index);
        DrawContext context = paginator.nextContext();
        if (context == null) return false;
        entries.removeElementAt(0);
        entries.addElement(context);
        return true;
    }

    /**
     * Pulls the row before the first one from that row's start offset. The bottom row is dropped
     * only when the window is full, so a short window grows instead.
     */
    public final boolean scrollBackward() {
        if (entries.size() == 0) return false;
        DrawContext topContext = (DrawContext) entries.firstElement();
        if (topContext == null) return false;
        paginator.seekTo(topContext.start);
        paginator.setIndex(topContext.index);
        DrawContext context = paginator.previousContext();
        if (context == null) return false;
        if (entries.size() == visibleCount) entries.removeElementAt(entries.size() - 1);
        entries.insertElementAt(context, 0);
        return true;
    }

    protected final DrawContext nextEntry() {
        return paginator.nextContext();
    }

    protected final int getTextLength() {
        return paginator.cursor.length;
    }

    /**
     * Scrolls back up to visibleCount rows, stopping quietly once the text start is reached.
     */
    public final void prefill() {
        for (int i = 0; i < visibleCount; i++) {
            scrollBackward();
        }
    }

    /**
     * The argument is not read; passing null clears the live span and drops the selections list.
     */
    public final void selectDefault(int[] bounds) {
        select(null, selectionColor);
    }

    /**
     * A null range clears everything; any other range appends a span built from its two ends and
     * the given colour, without making it the live span.
     */
    public final void select(int[] range, int color) {
        if (!initialized) initialize();
        if (range == null) {
            clearSelection();
            selections = null;
        } else {
            addSelection(new TextSpan(range[0], range[1], -1, color));
        }
    }

    /**
     * Scrolls to the first page, then returns the row whose end offset first reaches the given code
     * offset.
     */
    public final int findIndex(int offset) {
        // The loop stops only on a match. Example: rows ending at 10, 25 and 40 with offset 25
        // give 1, because 25 > 10 but not 25 > 25. An offset past the last loaded row's end leaves
        // no row to stop on.
        ensureLoaded();
        int i;
        for (i = 0; offset > ((DrawContext) entries.elementAt(i)).end; i++) ;
        return i;
    }

    /**
     * Returns false only for a tap outside bounds while not selecting. While selecting it always
     * returns true, even when no word was hit.
     */
    public boolean selectAt(int x, int y) {
        if (!selecting && !bounds.contains(x, y)) return false;
        if (selecting) {
            int entryHeight = getRowHeight();
            // The tapped row comes from the tap's height inside the margin and is clamped to the
            // last loaded row.
            // The list passes y measured from this view's top edge, not from the screen's.
            int index = (y - margin) / (entryHeight + itemGap);
            if (index >= entries.size()) index = entries.size() - 1;
            DrawContext context = (DrawContext) entries.elementAt(index);
            int xbounds = bounds.getRight();
            int[] range = new int[2];
            // The row's source cursor is borrowed for word stepping and restored at the end, so
            // the tap leaves it where it was.
            int startPos = context.source.position;
            int position = context.source.position = context.start;
            while (context.source.position < context.end) {
                context.source.skipSegment();
                int lengths = context.font.spanWidth(context.source, position, context.source.position);
                // words are laid out right to left, so the left edge moves back with each word
                xbounds -= lengths + context.wordGap;
                // Example: right edge 200, a first word 30 wide and a gap of 4 move xbounds to
                // 166, so that word is hit for 166 <= x <= 200.
                if (x >= xbounds && x <= xbounds + lengths + context.wordGap) {
                    range[0] = position;
                    range[1] = context.source.position;
                    break;
                }
                position = context.source.position;
            }
            context.source.position = startPos;
            // If no word matched, range stays {0, 0}. An indexed span then becomes 0..0, while an
            // extended span keeps its end, because 0 is not greater than its start.
            if (indexed) {
                selection.firstIndex = range[0];
                selection.lastIndex = range[1];
            } else if (range[1] > selection.firstIndex) {
                selection.lastIndex = range[1];
            }
            return true;
        }
        // Taps made while not selecting go to the bar.
        if (overlay != null) return overlay.handlePointer(x, y);
        return false;
    }

    /**
     * One-based number of the row at the top of the window.
     */
    public final int getFirstRowNumber() {
        return ((DrawContext) entries.elementAt(0)).index + 1;
    }

    /**
     * Moves from the first row forward pages - 1 single rows; a value of 1 or less leaves the
     * first row on top.
     */
    public final void advanceBy(int pages) {
        ensureLoaded();
        for (int j = 0; j < pages - 1; j++) scrollForward();
    }

    /**
     * Scrolls back until the paginator gives no earlier row, so afterwards entries starts at the
     * text's first row.
     */
    private void ensureLoaded() {
        if (!initialized) initialize();
        while (scrollBackward()) ;
    }

    public final boolean keyPressed(int keyCode, boolean repeated) {
        if (super.keyPressed(keyCode, repeated)) return true;
        if (!selecting) return false;
        // In the horizontal layout the four codes are rotated onto each other before dispatch, so
        // each one triggers a different move than it does in the vertical layout.
        if (horizontal) {
            switch (keyCode) {
                case -4:
                    keyCode = -1;
                    break;
                case -3:
                    keyCode = -2;
                    break;
                case -1:
                    keyCode = -3;
                    break;
                case -2:
                    keyCode = -4;
                    break;
            }
        }
        switch (keyCode) {
            case -3:
                return moveNext(false);
            case -4:
                return movePrevious(false);
            case -1:
                return moveToPreviousEntry(false);
            case -2:
                return moveToNextEntry(false);
        }
        // While selecting, any other code is reported as handled.
        return true;
    }

    /**
     * Indexed mode selects the previous word, or the last word of the previous row. Otherwise it
     * pulls the end of an extended selection back by one word. Returns false when a cyclic view is
     * already at the text start or the window cannot scroll further back.
     */
    public final boolean movePrevious(boolean stopAtEnd) {
        if (indexed) {
            DrawContext context = (DrawContext) entries.elementAt(topIndex);
            if (cyclic) {
                DrawContext topEntryContext = (DrawContext) entries.firstElement();
                if (selection.firstIndex == topEntryContext.start) {
                    if (stopAtEnd) {
                        atLeftEnd = true;
                        clearSelection();
                    }
                    return false;
                }
            }
            atLeftEnd = false;
            // The search starts just before the current word. If it finds nothing inside the row,
            // the last word of the row above is taken, scrolling when the row was slot 0.
            selection.lastIndex = selection.firstIndex - 1;
            if (!canExtendBackward(context, selection.lastIndex)) {
                topIndex--;
                if (topIndex < 0) {
                    topIndex = 0;
                    if (!scrollBackward()) return false;
                }
                if (topIndex >= 0) {
                    context = (DrawContext) entries.elementAt(topIndex);
                    selection.lastIndex = context.end - 1;
                    canExtendBackward(context, selection.lastIndex);
                } else {
                    topIndex++;
                    context = (DrawContext) entries.elementAt(topIndex);
                    selection.firstIndex = context.start;
                }
            }
            return true;
        }
        DrawContext focusedContext = (DrawContext) entries.elementAt(focusIndex);
        if (cyclic) {
            // Probes where the first word of the top row ends without keeping the result; an end
            // equal to that point means the selection cannot shrink further.
            int prevLastIndex = selection.lastIndex;
            DrawContext topEntryContext = (DrawContext) entries.firstElement();
            canExtendForward(topEntryContext, topEntryContext.start);
            int newLastIndex = selection.lastIndex;
            selection.lastIndex = prevLastIndex;
            if (selection.lastIndex == newLastIndex) {
                if (stopAtEnd) {
                    atLeftEnd = true;
                    clearSelection();
                }
                return false;
            }
        }
        atLeftEnd = false;
        int prevFirstIndex = selection.firstIndex;
        // canExtendBackward writes the earlier word boundary into firstIndex. Lines below move
        // that value into lastIndex and put the saved start back.
        canExtendBackward(focusedContext, selection.lastIndex - 1);
        // Reaching the row start means the row has no earlier word, so the end moves to the
        // previous row's end - 1, scrolling when focus was slot 0.
        if (selection.firstIndex == focusedContext.start) {
            focusIndex--;
            if (focusIndex < 0) {
                focusIndex = 0;
                if (!scrollBackward()) return false;
            }
            focusedContext = (DrawContext) entries.elementAt(focusIndex);
            selection.lastIndex = focusedContext.end - 1;
            selection.firstIndex = prevFirstIndex;
        } else {
            selection.lastIndex = selection.firstIndex;
            selection.firstIndex = prevFirstIndex;
        }
        // If the end fell to or before the start, it is pushed out again to the end of the start
        // word, so the span keeps at least one word.
        if (selection.lastIndex <= selection.firstIndex) {
            canExtendForward(focusedContext, selection.firstIndex);
        }
        return true;
    }

    /**
     * Indexed mode selects the first word of the row above. Otherwise it takes one row off an
     * extended selection, but never above topIndex, the row where that selection began.
     */
    public final boolean moveToPreviousEntry(boolean stopAtEnd) {
        if (indexed) {
            if (cyclic && stopAtEnd && topIndex == 0) {
                atLeftEnd = true;
                clearSelection();
                return false;
            }
            atLeftEnd = false;
            topIndex--;
            if (topIndex < 0) {
                topIndex = 0;
                if (!scrollBackward()) return false;
            }
            DrawContext entryContext = (DrawContext) entries.elementAt(topIndex);
            selection.firstIndex = entryContext.start;
            canExtendForward(entryContext, selection.firstIndex);
            return true;
        }
        if (cyclic && stopAtEnd && focusIndex == 0 && selection.firstIndex == 0) {
            atLeftEnd = true;
            clearSelection();
            return false;
        }
        atLeftEnd = false;
        if (focusIndex == topIndex) return false;
        focusIndex--;
        DrawContext entryContext = (DrawContext) entries.elementAt(focusIndex);
        // Back on the starting row, the end is set from the selection start; on any other row it
        // goes to the end of that row's first word.
        if (topIndex == focusIndex) {
            canExtendForward(entryContext, selection.firstIndex);
        } else {
            canExtendForward(entryContext, entryContext.start);
        }
        return true;
    }

    /**
     * Moves one row down and scrolls when the focus passes the last visible slot. A cyclic view
     * refuses to move beyond the loaded rows.
     * Any other view does the same when its text ends before its last visible slot.
     */
    public final boolean moveToNextEntry(boolean stopAtEnd) {
        // In indexed mode, stepping past the last visible slot scrolls one row. Stepping past the
        // loaded rows of a short window is undone and returns false.
        if (indexed) {
            if (cyclic && stopAtEnd && topIndex + 1 == entries.size()) {
                atRightEnd = true;
                clearSelection();
                return false;
            }
            atRightEnd = false;
            topIndex++;
            if (topIndex == visibleCount) {
                topIndex--;
                if (!scrollForward()) return false;
            }
            if (topIndex == entries.size()) {
                topIndex--;
                return false;
            }
            DrawContext entryContext = (DrawContext) entries.elementAt(topIndex);
            selection.firstIndex = entryContext.start;
            canExtendForward(entryContext, selection.firstIndex);
            return true;
        }
        if (cyclic && stopAtEnd) {
            // On the last row of a cyclic view the end is pinned to that row's end - 1 and
            // atRightEnd is raised, while the selection is kept.
            if (focusIndex + 1 == entries.size()) {
                DrawContext lastEntryContext = (DrawContext) entries.lastElement();
                selection.lastIndex = lastEntryContext.end - 1;
                atRightEnd = true;
                return false;
            }
        }
        atRightEnd = false;
        focusIndex++;
        if (focusIndex == visibleCount) {
            focusIndex--;
            if (!scrollForward()) return false;
        }
        // Here a short window also undoes the step, but reports true.
        if (focusIndex == entries.size()) {
            focusIndex--;
            return true;
        }
        DrawContext entryContext = (DrawContext) entries.elementAt(focusIndex);
        canExtendForward(entryContext, entryContext.start);
        return true;
    }

    /**
     * Indexed mode selects the word after the current one, or the first word of the next row.
     * Otherwise it extends the end by one word, moving to the next row when the current row has
     * none left.
     */
    public final boolean moveNext(boolean stopAtEnd) {
        if (indexed) {
            DrawContext context = (DrawContext) entries.elementAt(topIndex);
            if (cyclic) {
                DrawContext lastContext = (DrawContext) entries.lastElement();
                if (selection.lastIndex == lastContext.end) {
                    if (stopAtEnd) {
                        atRightEnd = true;
                        clearSelection();
                    }
                    return false;
                }
            }
            atRightEnd = false;
            // Starts one past the current end; if no separator follows before the row ends, the
            // first word of the next row is selected.
            selection.firstIndex = selection.lastIndex + 1;
            if (!canExtendForward(context, selection.firstIndex)) {
                topIndex++;
                if (topIndex == visibleCount) {
                    topIndex--;
                    if (!scrollForward()) {
                        return false;
                    }
                }
                if (topIndex < entries.size()) {
                    context = (DrawContext) entries.elementAt(topIndex);
                    selection.firstIndex = context.start;
                    canExtendForward(context, selection.firstIndex);
                } else {
                    topIndex--;
                    context = (DrawContext) entries.elementAt(topIndex);
                    // Reached only when the window holds fewer than visibleCount rows and the last
                    // one is in use; the span is stretched to that row's end.
                    selection.lastIndex = context.end;
                }
            }
            return true;
        }
        DrawContext focusedContext = (DrawContext) entries.elementAt(focusIndex);
        if (cyclic) {
            DrawContext lastContext = (DrawContext) entries.lastElement();
            if (selection.lastIndex == lastContext.end - 1 || selection.lastIndex == lastContext.end) {
                if (stopAtEnd) {
                    atRightEnd = true;
                }
                return false;
            }
        }
        atRightEnd = false;
        selection.lastIndex = selection.lastIndex + 1;
        if (!canExtendForward(focusedContext, selection.lastIndex)) {
            focusIndex++;
            if (focusIndex == visibleCount) {
                focusIndex--;
                if (!scrollForward()) return false;
            }
            if (focusIndex < entries.size()) {
                focusedContext = (DrawContext) entries.elementAt(focusIndex);
                // Starts one past the row start, so the extension cannot stop on a separator
                // sitting exactly at the start.
                selection.lastIndex = focusedContext.start + 1;
                canExtendForward(focusedContext, selection.lastIndex);
            } else {
                focusIndex--;
                focusedContext = (DrawContext) entries.elementAt(focusIndex);
                selection.lastIndex = focusedContext.end;
            }
        }
        if (selection.lastIndex == focusedContext.end)
            selection.lastIndex = focusedContext.end - 1;
        return true;
    }

    public final void resetFocus() {
        focusEntry(0);
    }

    /**
     * Requires a live span; only its end moves to the end of the last loaded row.
     */
    public final void focusLast() {
        focusIndex = entries.size() - 1;
        DrawContext entryContext = (DrawContext) entries.elementAt(focusIndex);
        selection.lastIndex = entryContext.end;
    }

    /**
     * Starts an indexed selection on row index. Index 0 is accepted even if the count is 0.
     * An index past the loaded rows is refused, so an empty text starts no selection.
     */
    public final boolean focusEntry(int index) {
        if (!initialized) initialize();
        indexed = true;
        if (index != 0 && index >= getEntryCount()) return false;
        if (index >= entries.size()) return false;
        topIndex = index;
        focusIndex = index;
        DrawContext entryContext = (DrawContext) entries.elementAt(topIndex);
        // The span starts at the row start, and canExtendForward then moves its end to the first
        // separator, so the row's first word is selected.
        selection = new TextSpan(entryContext.start, 0, -1, selectionColor);
        selection.firstIndex = entryContext.start;
        canExtendForward(entryContext, selection.firstIndex);
        addSelection(selection);
        // The slot is remembered so clearSelection removes this span and not spans added by
        // select.
        selectionSlot = selections.size() - 1;
        selecting = true;
        return true;
    }

    /**
     * Selects the last word of the last loaded row: the end starts at the row end, and
     * canExtendBackward searches back for the start.
     */
    public final void selectLast() {
        if (!initialized) initialize();
        selecting = true;
        indexed = true;
        topIndex = entries.size() - 1;
        focusIndex = topIndex;
        DrawContext entryContext = (DrawContext) entries.elementAt(topIndex);
        selection = new TextSpan(0, entryContext.end, -1, selectionColor);
        addSelection(selection);
        selectionSlot = selections.size() - 1;
        canExtendBackward(entryContext, selection.lastIndex);
    }

    /**
     * Даем возможность выделения только целого,  целых слов или предложений
     */
    private boolean canExtendForward(DrawContext context, int ci) {
        for (int i = ci + 1; i <= context.end; i++) {
            selection.lastIndex = i;
            if (i >= context.source.data.length) return true;
            short c = context.source.data[i];
            if (c == -3 || c == -2 || c == -4) return true;
        }
        return false;
    }

    /**
     * Search starts at ci - 2, and firstIndex ends on the separator found or on the row start.
     * Example: ci 20, row start 10, separator at 15 checks 18, 17, 16 and 15, then returns true
     * with firstIndex 15. It returns false only when firstIndex is not below ci.
     */
    private boolean canExtendBackward(DrawContext context, int ci) {
        if (ci - 2 < context.start) {
            selection.firstIndex = context.start;
        } else {
            for (int i = ci - 2; i >= context.start; i--) {
                selection.firstIndex = i;
                short c = context.source.data[i];
                if (c == -3 || c == -2 || c == -4) return true;
            }
        }
        if (selection.firstIndex < ci) return true;
        return false;
    }

    /**
     * Later moves extend the selection from the row that held the indexed word.
     */
    public final void exitIndexMode() {
        indexed = false;
        focusIndex = topIndex;
    }

    /**
     * Does nothing unless focusEntry or selectLast made a live span. When only the whole-text span
     * at slot 0 remains, the list is dropped entirely.
     */
    public final void clearSelection() {
        if (selectionSlot == -1) return;
        selecting = false;
        selection = null;
        selections.removeElementAt(selectionSlot);
        selectionSlot = -1;
        if (selections.size() == 1) {
            selections.removeAllElements();
            selections = null;
        }
    }

    /**
     * Also drops spans appended by select, which clearSelection leaves in place.
     */
    public final void reset() {
        clearSelection();
        selections = null;
    }

    public final String getText(int startIdx, int endIdx) {
        return paginator.renderer.toText(paginator.cursor, startIdx, endIdx).toString();
    }

    public final int getEntryCount() {
        if (!initialized) initialize();
        // Counted once and cached. The window is rewound first, then rows are pulled until the
        // paginator returns null. The paginator is left at the end of its rows, which does not
        // disturb scrolling, because both scroll methods re-seek from the window's own rows.
        if (totalCount == -1) {
            ensureLoaded();
            totalCount = 0;
            while (null != paginator.nextContext()) totalCount++;
        }
        return totalCount;
    }

    public final int itemHeight() {
        // Example: 20 rows of height 12 with a gap of 3 give 300 pixels.
        return getEntryCount() * (getRowHeight() + itemGap);
    }

    public void paint(Graphics g, int y, int shift) {
    }

    /**
     * Returns a new TextSpan built from the live span's fields, or null when nothing is being
     * selected.
     */
    public final TextSpan getSelection() {
        if (selecting) {
            TextSpan selection = this.selection;
            return new TextSpan(selection.contentId, selection.firstIndex, selection.lastIndex, selection.fontColor, selection.backColor);
        }
        return null;
    }

    public final boolean isSelecting() {
        return selecting;
    }

    /**
     * The whole-text span is always added first, which is why clearSelection treats a list holding
     * one span as empty.
     */
    private void addSelection(TextSpan selection) {
        if (selections == null) {
            selections = new Vector();
            selections.addElement(new TextSpan(0, getTextLength(), -1, -1));
        }
        selections.addElement(selection);
    }
}

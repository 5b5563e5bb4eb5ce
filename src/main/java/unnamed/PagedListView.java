/*
 * Shows a scrolling, searchable list. Every added entry is kept in allItems, and the entries that
 * pass the current search filter are kept in the inherited filteredItems. The window of up to
 * visibleCount filtered entries starting at firstIndex is copied into visibleItems for painting,
 * and selectedIndex marks the highlighted entry. handleKey, selectAt and onPointerRelease drive
 * moveNext, movePrevious and the paging methods, which either slide the selection marker across a
 * two-row offscreen buffer or shift the window by one row. Digit keys feed a search box whose
 * finish callback reruns applyFilter, while a thread started by startAnimation slides a too-wide
 * selected entry sideways until waitForThread stops it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.SaveStore;

public class PagedListView extends ActionHandler implements Runnable, FinishListener {
    /**
     * These colours and flags are static, so every list view shares them. highlightColor is passed
     * to each entry's paint call, and fontColor is used here only for the loading text.
     */
    public static int highlightColor = 0xffffff;
    public static int fontColor = 0xffffff;
    /**
     * Decides whether the selection marker is drawn after the rows (over them) or before them
     * (under them) in paint, animateScroll and run. When it is true, animateScroll also animates
     * the marker.
     */
    public static boolean drawImagesOnTop = true;
    public static int backgroundColor = 0xd98543;
    /**
     * Floor for the row height, used instead of the arrow image height when
     * Application.hasLowMemory is set.
     */
    public static int minRowHeight = 18;
    /**
     * Background fill used wherever backgroundImage is null. As an uninitialised static int it
     * starts at 0.
     */
    public static int fillColor;
    private boolean iconsEnabled = false;
    /**
     * Every entry ever added, in insertion order. applyFilter rebuilds filteredItems from it, and
     * getItem indexes it directly.
     */
    private Vector allItems;
    /**
     * Page slots. The length is fixed at the visibleCount computed in the constructor, and only
     * the first visibleRows slots are current.
     */
    protected ListEntry[] visibleItems;
    protected TextRenderer font;
    private boolean searchEnabled = false;
    /**
     * Current filter text; empty means no filter. handleKey sets it to a single space on the first
     * digit, so the search box is treated as shown before any filter is applied.
     */
    protected String searchText = "";
    protected TextInputField searchBox;
    /**
     * Set by waitForThread and polled by the marquee loops in run, which leave as soon as they see
     * it.
     */
    private boolean pauseRequested = false;
    private boolean pauseAcknowledged = false;
    /**
     * True from startAnimation until the finally block of run. waitForThread spins while it is
     * set.
     */
    private boolean threadRunning = false;
    private boolean workerBusy = false;
    private boolean textOnly = false;
    /**
     * The default 2 gives only the progress menu. setLayoutFlags changes it, but bars that already
     * exist are kept.
     */
    private int layoutFlags = 2;
    private int scrollState = 0;
    /**
     * Marker drawn TOP|RIGHT at the right edge of the selected row while there is no scroll bar.
     * Once a scroll bar exists, the arrow image is used instead.
     */
    private Image selectorImage;
    private boolean drawScrollbar = true;
    protected boolean showLoading = false;
    protected boolean searchActive = false;
    /**
     * Read only through the static getAnimationDelay accessor.
     */
    private long animationDelay = 15;
    private static boolean sharedFlag = false;

    /**
     * The row height is the larger of the font height and either minRowHeight (on low memory) or
     * the arrow image height. The page holds bounds.height / rowHeight whole rows, so a 180 px
     * tall area with 18 px rows gives 10 rows, and any remainder stays blank.
     */
    public PagedListView(Graphics g, Rect bounds, TextRenderer font, Image backgroundImage, Image arrowImage, Image containerImage) {
        super(g, new Rect(bounds), backgroundImage, arrowImage);
        this.selectorImage = containerImage;
        this.font = font;
        if (Application.hasLowMemory) {
            this.rowHeight = Math.max(minRowHeight, font.height);
        } else {
            this.rowHeight = Math.max(arrowImage.getHeight(), font.height);
        }

        this.visibleCount = bounds.height / this.rowHeight;
        this.visibleItems = new ListEntry[this.visibleCount];
        this.allItems = new Vector();
        // Offscreen buffer as wide as the view and exactly two rows tall (rowHeight << 1).
        // animateScroll renders the two rows involved in a one-step move into it.
        this.scrollBuffer = Image.createImage(bounds.width, this.rowHeight << 1);

    }

    /**
     * The entry takes the list's current font, icons flag and text-only flag before layout, so
     * it must be added after those are set.
     */
    public final void addItem(ListEntry entry) {
        entry.setFont(this.font);
        entry.setIconsEnabled(this.iconsEnabled);
        entry.setTextOnly(this.textOnly);
        // Called for its effect on the entry before the entry is stored; the return value is not
        // used.
        entry.getTextChars();
        this.allItems.addElement(entry);
        // The entry goes into filteredItems without being checked against the current searchText,
        // so it stays listed until the next applyFilter. Setting dirty makes the next paint
        // rebuild the page.
        this.filteredItems.addElement(entry);
        this.dirty = true;
    }

    /**
     * Creates the scroll decorations once the filtered list is longer than a page, then refills
     * visibleItems from firstIndex. The outer test checks only progressMenu, so with bit 2 clear
     * the block is entered on every call, and only the scrollBar null check keeps a second bar
     * from being made.
     */
    public final void updateVisibleItems() {
        if (this.filteredItems.size() > this.visibleCount && this.progressMenu == null) {
            // Bit 2 of layoutFlags asks for the progress menu and bit 1 for the scroll bar.
            if ((this.layoutFlags & 2) == 2) {
                this.progressMenu = new ProgressBarMenu(this, this.getGraphics());
            }

            if ((this.layoutFlags & 1) == 1 && this.scrollBar == null) {
                int scrollBarHeight = this.bounds.height;
                // The bar spans the full view height at the left edge. paintDecorations moves it
                // to the right edge when AppConfig is ready.
                this.scrollBar = new ScrollBar(this.getGraphics(), new Rect(this.bounds.x, this.bounds.y, ScrollBar.barWidth, scrollBarHeight), this.backgroundImage);
            }
        }

        // The fill stops at a full page or at the end of the list, so a short last page leaves
        // visibleRows below visibleCount. With 25 entries, firstIndex 20 and 10 rows, visibleRows
        // ends at 5. Negative indexes are skipped without using a slot.
        this.visibleRows = 0;

        for (int i = this.firstIndex; this.visibleRows < this.visibleCount && i < this.filteredItems.size(); ++i) {
            if (i >= 0 && i < this.filteredItems.size()) {
                ListEntry entry = (ListEntry) this.filteredItems.elementAt(i);
                this.visibleItems[this.visibleRows++] = entry;
            }
        }

        this.dirty = false;
    }

    public final void setIconsEnabled(boolean iconsEnabled) {
        this.iconsEnabled = iconsEnabled;
    }

    /**
     * Synchronized, so two paints of the same view never interleave. It rebuilds the page if
     * dirty, fills the background, and draws the rows shifted by scrollOffset with the marker and
     * decorations. Exceptions are printed and swallowed, which can leave a partly drawn frame.
     */
    public synchronized void paint(Graphics g) {
        try {
            if (this.dirty) {
                this.updateVisibleItems();
            }

            int height = this.bounds.height;
            int bottomY = this.bounds.getBottom();
            boolean touching = this.dragging || this.pressed;
            int topY = this.bounds.y;
            // During a drag or press only whole rows are repainted. With a 185 px area and 18 px
            // rows the painted height is 180 px, and the 5 px strip below is left as it was.
            if (touching) {
                height = this.visibleCount * this.rowHeight;
                bottomY = topY + height;
            }

            if (this.backgroundImage != null) {
                // Anchor 20 is TOP|LEFT in the MIDP Graphics constants. The region is copied from
                // the same coordinates it is drawn to, so the image acts as a fixed backdrop.
                g.drawRegion(this.backgroundImage, this.bounds.x, topY, this.bounds.width, height, 0, this.bounds.x, topY, 20);
            } else {
                g.setColor(fillColor);
                g.fillRect(this.bounds.x, topY, this.bounds.width, height);
            }

            if (this.visibleRows == 0) {
                if (this.showLoading) {
                    // With no rows, only the background is drawn unless showLoadingIndicator was
                    // called. In that case a text loaded from AppConfig is centred 10 px below the
                    // top.
                    short[] loadingText = AppConfig.instance.loadCodes(16);
                    this.font.setColorStyle(fontColor);
                    this.font.drawCentered(g, topY + 10, this.bounds.x + this.bounds.width / 2, loadingText);
                }

            } else {
                // rowY is the top of the first visible row shifted by the pixel scroll offset.
                // rowY - scrollOffset gives back the view top, which with bottomY bounds all the
                // clipped drawing below.
                int rowY = topY + this.scrollOffset;
                // When drawImagesOnTop is false the marker is drawn here, before the rows, so they
                // cover it. Its row is selectedIndex - firstIndex: firstIndex 4 and selectedIndex
                // 6 put it two rows down.
                if (!drawImagesOnTop && this.selectedIndex >= 0 && this.selectedIndex < this.filteredItems.size()) {
                    int markerX;
                    // Without a scroll bar the selector image is anchored TOP|RIGHT (24) at the
                    // right edge. With a bar, the arrow goes TOP|LEFT (20) at the left edge when
                    // AppConfig is ready, and otherwise TOP|RIGHT at the right edge.
                    if (this.scrollBar == null) {
                        markerX = this.bounds.x + this.bounds.width;
                        ImageLoader.drawClippedRegion(g, this.selectorImage, markerX, rowY + (this.selectedIndex - this.firstIndex) * this.rowHeight, 24,
                                               rowY - this.scrollOffset, bottomY);
                    } else if (AppConfig.isReady()) {
                        markerX = this.bounds.x;
                        ImageLoader.drawClippedRegion(g, this.arrowImage, markerX, rowY + (this.selectedIndex - this.firstIndex) * this.rowHeight, 20,
                                               rowY - this.scrollOffset, bottomY);
                    } else {
                        markerX = this.bounds.x + this.bounds.width;
                        ImageLoader.drawClippedRegion(g, this.arrowImage, markerX, rowY + (this.selectedIndex - this.firstIndex) * this.rowHeight, 24,
                                               rowY - this.scrollOffset, bottomY);
                    }
                }

                // While scrolling by pixels, the rows just outside the page can be partly visible.
                if (this.scrollOffset != 0) {
                    // The entry before the page is painted one row height above rowY, so it fills
                    // the gap opened by a downward pixel offset.
                    if (this.firstIndex - 1 >= 0 && this.firstIndex - 1 < this.filteredItems.size()) {
                        ListEntry previous = (ListEntry) this.filteredItems.elementAt(this.firstIndex - 1);
                        previous.paint(g, highlightColor, this.bounds.x + this.bounds.width, this.bounds.x, rowY + -1 * this.rowHeight, 0,
                                       rowY - this.scrollOffset, bottomY, this.rowHeight);
                    }

                    // The entry after the page sits visibleCount rows below rowY and fills the gap
                    // at the bottom.
                    if (this.firstIndex + this.visibleCount < this.filteredItems.size()) {
                        ListEntry next = (ListEntry) this.filteredItems.elementAt(this.firstIndex + this.visibleCount);
                        next.paint(g, highlightColor, this.bounds.x + this.bounds.width, this.bounds.x, rowY + this.visibleCount * this.rowHeight, 0,
                                   rowY - this.scrollOffset, bottomY, this.rowHeight);
                    }
                }

                for (int row = 0; row < this.visibleRows; ++row) {
                    ListEntry item = this.visibleItems[row];
                    item.paint(g, highlightColor, this.bounds.x + this.bounds.width, this.bounds.x, rowY + row * this.rowHeight, 0, rowY - this.scrollOffset,
                               bottomY, this.rowHeight);
                }

                // Uses the same three marker placements as above, but draws the marker last so it
                // lies over the rows.
                if (drawImagesOnTop && this.selectedIndex >= 0 && this.selectedIndex < this.filteredItems.size()) {
                    int markerX;
                    if (this.scrollBar == null) {
                        markerX = this.bounds.x + this.bounds.width;
                        ImageLoader.drawClippedRegion(g, this.selectorImage, markerX, rowY + (this.selectedIndex - this.firstIndex) * this.rowHeight, 24,
                                               rowY - this.scrollOffset, bottomY);
                    } else if (AppConfig.isReady()) {
                        markerX = this.bounds.x;
                        ImageLoader.drawClippedRegion(g, this.arrowImage, markerX, rowY + (this.selectedIndex - this.firstIndex) * this.rowHeight, 20,
                                               rowY - this.scrollOffset, bottomY);
                    } else {
                        markerX = this.bounds.x + this.bounds.width;
                        ImageLoader.drawClippedRegion(g, this.arrowImage, markerX, rowY + (this.selectedIndex - this.firstIndex) * this.rowHeight, 24,
                                               rowY - this.scrollOffset, bottomY);
                    }
                }

                // The scroll bar and progress menu are left out during a touch, which matches the
                // reduced repaint height.
                if (!touching) {
                    this.paintDecorations(g);
                }

            }

            // The search box is drawn when search mode is on or a filter text exists, but never
            // during a touch.
            if ((this.searchActive || this.searchText.length() > 0) && this.searchBox != null && !touching) {
                this.searchBox.paintContent(g);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the selection count steps forward with repainting off. A non-empty search is cleared
     * first, and through applyFilter that also resets the selection to the first entry of the full
     * list.
     */
    public final void advanceItems(int count) {
        boolean clearedSearch = false;
        if (this.searchActive || this.searchText.length() > 0) {
            if (this.searchBox != null && this.searchText.length() > 0) {
                clearedSearch = true;
                this.searchBox.setText(new StringBuffer());
                this.applyFilter("");
            }
        }

        this.scrollTo(0, 0);
        // With repaintEnabled false, each moveNext only updates the indexes and page slots,
        // without drawing or flushing per step.
        this.repaintEnabled = false;

        for (int i = 0; i < count; ++i) {
            // moveNext wraps from the last entry to the first, so a count larger than the entries
            // remaining continues from the top.
            this.moveNext(false);
        }

        // This forward-and-back pair leaves selectedIndex unchanged. If the selection sat on the
        // bottom row, the forward step also scrolled the page by one, so one more entry now shows
        // below it.
        if (!this.atEnd()) {
            this.moveNext(false);
            this.movePrevious(false);
        }

        this.repaintEnabled = true;
        // Only a cleared search causes a redraw here, and not on low-memory devices.
        if (clearedSearch) {
            if (!Application.hasLowMemory) {
                this.redraw();
            }
        }

    }

    /**
     * Draws the scroll bar and progress menu only when drawScrollbar is set. Both get the page
     * range firstIndex to firstIndex + visibleCount out of the filtered size. The progress menu is
     * skipped while a filter text exists.
     */
    private void paintDecorations(Graphics g) {
        if (this.drawScrollbar) {
            if (this.progressMenu != null || this.scrollBar != null) {
                if (this.scrollBar != null) {
                    int clipX = this.scrollBar.bounds.x;
                    int clipY = this.scrollBar.bounds.y;
                    if (AppConfig.isReady()) {
                        // When AppConfig is ready the bar is drawn against the right edge instead
                        // of at its stored x.
                        clipX = this.bounds.getRight() - ScrollBar.barWidth;
                    }

                    this.scrollBar.setProgress(this.firstIndex, this.firstIndex + this.visibleCount, this.filteredItems.size());
                    this.scrollBar.setPosition(clipX, clipY);
                    this.scrollBar.drawBar(g);
                }

                if (this.progressMenu != null && this.searchText.length() == 0) {
                    this.progressMenu.setRange(this.firstIndex, this.firstIndex + this.visibleCount, this.filteredItems.size(), 0);
                    this.progressMenu.paintProgress(g);
                }
            }
        }
    }

    /**
     * Moves the selection down one entry. Inside the page it animates the marker; on the bottom
     * row it shifts the page by one; on the bottom row holding the last entry it wraps to the top
     * and rebuilds the page. It does nothing on an empty list.
     */
    public void moveNext(boolean slow) {
        if (this.filteredItems.size() != 0) {
            // selectedIndex - firstIndex is the selection's row in the page. Every row above the
            // bottom one goes to animateScroll, which also wraps a last entry that sits mid-page.
            if (this.selectedIndex - this.firstIndex < this.visibleCount - 1) {
                this.animateScroll(slow, 2);
            } else if (this.selectedIndex == this.filteredItems.size() - 1) {
                this.firstIndex = 0;
                this.selectedIndex = 0;
                this.updateVisibleItems();
                if (this.repaintEnabled) {
                    this.redraw();
                    AppCanvas.flush();
                }

            } else {
                ++this.selectedIndex;
                ++this.firstIndex;

                // The bottom row was selected, so the page is full: the slots move up by one and
                // the newly selected entry fills the last slot. With 5 rows, firstIndex 3 and
                // selectedIndex 7, the result is firstIndex 4, selectedIndex 8 and slots holding
                // entries 4 to 8.
                for (int i = 0; i < this.visibleCount - 1; ++i) {
                    this.visibleItems[i] = this.visibleItems[i + 1];
                }

                this.visibleItems[this.visibleCount - 1] = (ListEntry) this.filteredItems.elementAt(this.selectedIndex);
                // Redraw and flush happen only outside a batch such as advanceItems, jumpToTop or
                // jumpToBottom.
                if (this.repaintEnabled) {
                    this.redraw();
                    AppCanvas.flush();
                }

            }
        }
    }

    /**
     * Mirror of moveNext. It animates upward inside the page, shifts the page down by one from the
     * top row, and wraps from the first entry to the last.
     */
    public void movePrevious(boolean slow) {
        if (this.filteredItems.size() != 0) {
            if (this.selectedIndex > this.firstIndex) {
                this.animateScroll(slow, 1);
            } else if (this.selectedIndex == 0) {
                // Wrapping shows the last full page: 25 entries and 10 rows give firstIndex 15 and
                // selectedIndex 24. With fewer entries than rows, firstIndex clamps to 0.
                this.firstIndex = this.filteredItems.size() - this.visibleCount;
                if (this.firstIndex < 0) {
                    this.firstIndex = 0;
                }

                this.selectedIndex = this.filteredItems.size() - 1;
                this.updateVisibleItems();
                if (this.repaintEnabled) {
                    this.redraw();
                    AppCanvas.flush();
                }

            } else {
                --this.selectedIndex;
                --this.firstIndex;

                // Slots are shifted from the bottom up, so none is overwritten before it is
                // copied.
                for (int i = this.visibleCount - 1; i > 0; --i) {
                    this.visibleItems[i] = this.visibleItems[i - 1];
                }

                this.visibleItems[0] = (ListEntry) this.filteredItems.elementAt(this.selectedIndex);
                if (this.repaintEnabled) {
                    this.redraw();
                    AppCanvas.flush();
                }

            }
        }
    }

    /**
     * Moves the marker by one row. dir 1 moves it up and decrements selectedIndex; dir 2 moves it
     * down and increments it, or wraps to the top from the last entry. The two rows are rendered
     * into scrollBuffer over a copy of the background, shown while the marker slides, then blitted
     * in place. With repaintEnabled false only the index changes.
     */
    private void animateScroll(boolean slow, int dir) {
        Graphics g = this.scrollBuffer.getGraphics();
        // barWidth is 0 without a scroll bar. The animation copies skip that many buffer columns
        // so the bar stays visible during the slide.
        int barWidth = this.scrollBar == null ? 0 : ScrollBar.barWidth;
        int contentX = this.bounds.x + barWidth;
        int delay;
        int y;
        Delay step;
        switch (dir) {
            case 1:
                if (this.repaintEnabled) {
                    // y is the top of the row above the selection, so the buffer holds rows
                    // selectedIndex - 1 and selectedIndex at offsets 0 and rowHeight.
                    y = this.bounds.y + (this.selectedIndex - this.firstIndex - 1) * this.rowHeight;
                    if (this.backgroundImage != null) {
                        g.drawRegion(this.backgroundImage, this.bounds.x, y, this.bounds.width, 2 * this.rowHeight, 0, 0, 0, 20);
                    } else {
                        g.setColor(fillColor);
                        g.fillRect(0, 0, this.bounds.width, 2 * this.rowHeight);
                    }
                    // When the marker goes under the rows, it is baked into the buffer at its
                    // final row, which for an upward move is offset 0.
                    if (!drawImagesOnTop) {
                        if (this.scrollBar == null) {
                            g.drawImage(this.selectorImage, this.bounds.width, 0, 24);
                        } else if (AppConfig.isReady()) {
                            g.drawImage(this.arrowImage, this.bounds.x, 0, 20);
                        } else {
                            g.drawImage(this.arrowImage, this.bounds.width, 0, 24);
                        }
                    }

                    ((ListEntry) this.filteredItems.elementAt(this.selectedIndex - 1)).paint(g, highlightColor, this.bounds.width, 0, 0, 0, 0, this.scrollBuffer.getHeight(),
                            this.rowHeight);
                    ((ListEntry) this.filteredItems.elementAt(this.selectedIndex)).paint(g, highlightColor, this.bounds.width, 0, this.rowHeight, 0, 0,
                            this.scrollBuffer.getHeight(), this.rowHeight);
                    Graphics screen = AppCanvas.getSharedGraphics();
                    if (drawImagesOnTop) {
                        // Animation time in milliseconds, raised from 100 to 150 when slow is
                        // set.
                        delay = 100;
                        if (slow) {
                            delay = 150;
                        }

                        // The marker starts on the lower row at y + rowHeight and is drawn
                        // step.position pixels higher on each pass. The buffer is redrawn first on
                        // each pass to erase the previous frame.
                        step = new Delay(delay, this.rowHeight);

                        while (step.running) {
                            step.step();
                            screen.drawRegion(this.scrollBuffer, barWidth, 0, this.scrollBuffer.getWidth() - barWidth, this.scrollBuffer.getHeight(), 0, contentX, y, 20);
                            if (this.scrollBar == null) {
                                screen.drawImage(this.selectorImage, this.bounds.x + this.bounds.width, y + this.rowHeight - step.position, 24);
                            } else if (AppConfig.isReady()) {
                                screen.drawImage(this.arrowImage, this.bounds.x, y + this.rowHeight - step.position, 20);
                            } else {
                                screen.drawImage(this.arrowImage, this.bounds.x + this.bounds.width, y + this.rowHeight - step.position, 24);
                            }

                            AppCanvas.flush();
                        }
                    }

                    // Final frame: the whole buffer goes to the view's graphics, and the marker is
                    // drawn at its end row if it goes on top. Decorations are then redrawn because
                    // the full-width blit covers the bar column.
                    this.getGraphics().drawImage(this.scrollBuffer, this.bounds.x, y, 20);
                    if (drawImagesOnTop) {
                        if (this.scrollBar == null) {
                            this.getGraphics().drawImage(this.selectorImage, this.bounds.x + this.bounds.width, y, 24);
                        } else if (AppConfig.isReady()) {
                            this.getGraphics().drawImage(this.arrowImage, this.bounds.x, y, 20);
                        } else {
                            this.getGraphics().drawImage(this.arrowImage, this.bounds.x + this.bounds.width, y, 24);
                        }
                    }

                    this.paintDecorations(this.getGraphics());
                    AppCanvas.flush();
                }

                // The index changes even with repainting off, which is how batch moves advance.
                --this.selectedIndex;
                break;
            case 2:
                // A last entry sitting mid-page cannot move down, so the else branch wraps to the
                // top in the same way moveNext does.
                if (this.selectedIndex < this.filteredItems.size() - 1) {
                    if (this.repaintEnabled) {
                        // Here y is the top of the selected row. The buffer holds that row and the
                        // next one, and the marker ends at offset rowHeight.
                        y = this.bounds.y + (this.selectedIndex - this.firstIndex) * this.rowHeight;
                        if (this.backgroundImage != null) {
                            g.drawRegion(this.backgroundImage, this.bounds.x, y, this.bounds.width, 2 * this.rowHeight, 0, 0, 0, 20);
                        } else {
                            g.setColor(fillColor);
                            g.fillRect(0, 0, this.bounds.width, 2 * this.rowHeight);
                        }
                        if (!drawImagesOnTop) {
                            if (this.scrollBar == null) {
                                g.drawImage(this.selectorImage, this.bounds.width, this.rowHeight, 24);
                            } else if (AppConfig.isReady()) {
                                g.drawImage(this.arrowImage, this.bounds.x, this.rowHeight, 20);
                            } else {
                                g.drawImage(this.arrowImage, this.bounds.width, this.rowHeight, 24);
                            }
                        }

                        ((ListEntry) this.filteredItems.elementAt(this.selectedIndex)).paint(g, highlightColor, this.bounds.width, 0, 0, 0, 0,
                                this.scrollBuffer.getHeight(), this.rowHeight);
                        ((ListEntry) this.filteredItems.elementAt(this.selectedIndex + 1)).paint(g, highlightColor, this.bounds.width, 0, this.rowHeight, 0, 0,
                                this.scrollBuffer.getHeight(), this.rowHeight);
                        Graphics screen = AppCanvas.getSharedGraphics();
                        if (drawImagesOnTop) {
                            delay = 100;
                            if (slow) {
                                delay = 150;
                            }

                            step = new Delay(delay, this.rowHeight);

                            while (step.running) {
                                step.step();
                                if (this.scrollBar == null) {
                                    screen.drawRegion(this.scrollBuffer, barWidth, 0, this.scrollBuffer.getWidth() - barWidth, this.scrollBuffer.getHeight(), 0, contentX, y,
                                                      20);
                                    // The marker moves down from y by step.position pixels.
                                    screen.drawImage(this.selectorImage, this.bounds.x + this.bounds.width, y + step.position, 24);
                                } else if (AppConfig.isReady()) {
                                    // When AppConfig is ready the bar sits at the right edge, so
                                    // the buffer is copied from column 0 at bounds.x and its last
                                    // barWidth columns are left off instead of its first.
                                    screen.drawRegion(this.scrollBuffer, 0, 0, this.scrollBuffer.getWidth() - barWidth, this.scrollBuffer.getHeight(), 0, this.bounds.x,
                                                      y, 20);
                                    screen.drawImage(this.arrowImage, this.bounds.x, y + step.position, 20);
                                } else {
                                    screen.drawRegion(this.scrollBuffer, barWidth, 0, this.scrollBuffer.getWidth() - barWidth, this.scrollBuffer.getHeight(), 0, contentX, y,
                                                      20);
                                    screen.drawImage(this.arrowImage, this.bounds.x + this.bounds.width, y + step.position, 24);
                                }

                                AppCanvas.flush();
                            }
                        }

                        this.getGraphics().drawImage(this.scrollBuffer, this.bounds.x, y, 20);
                        if (drawImagesOnTop) {
                            if (this.scrollBar == null) {
                                this.getGraphics().drawImage(this.selectorImage, this.bounds.x + this.bounds.width, y + this.rowHeight, 24);
                            } else if (AppConfig.isReady()) {
                                this.getGraphics().drawImage(this.arrowImage, this.bounds.x, y + this.rowHeight, 20);
                            } else {
                                this.getGraphics().drawImage(this.arrowImage, this.bounds.x + this.bounds.width, y + this.rowHeight, 24);
                            }
                        }

                        this.paintDecorations(this.getGraphics());
                        AppCanvas.flush();
                    }

                    ++this.selectedIndex;
                } else {
                    this.firstIndex = 0;
                    this.selectedIndex = 0;
                    this.updateVisibleItems();
                    if (this.repaintEnabled) {
                        this.redraw();
                        AppCanvas.flush();
                    }
                }
        }

    }

    /**
     * Calls waitForThread first, so the marquee thread has stopped before the selection changes.
     * Codes -2 and -1 step forward and back and restart the marquee, 35 ('#') and 42 ('*') page,
     * digits 48 to 57 go to the search box, and -8 edits it. Returns true for consumed keys but
     * false for digits, even though they are handled.
     */
    public final boolean handleKey(int keyCode, boolean isRepeat) {
        this.waitForThread();
        switch (keyCode) {
            case -2:
                // The slow flag comes from isRepeat when no search text is set, and from its
                // inverse otherwise. Moving back always uses the inverse.
                this.moveNext(this.searchText.length() == 0 ? isRepeat : !isRepeat);
                this.startAnimation();
                return true;
            case -1:
                this.movePrevious(!isRepeat);
                this.startAnimation();
                return true;
            case 35:
                this.jumpToTop();
                return true;
            case 42:
                this.jumpToBottom();
                return true;
            default:
                // searchBox is non-null whenever searchEnabled is true, because enableSearch
                // creates the box before setting the flag.
                if (this.searchEnabled && keyCode >= 48 && keyCode < 58) {
                    boolean activateSearchbox = false;
                    if (this.searchText.length() == 0) {
                        activateSearchbox = true;
                        // A single space makes searchText non-empty, so paint and the other checks
                        // treat search as shown before the box delivers its text. The first digit
                        // also causes a full redraw and shows the decoder.
                        this.searchText = " ";
                    }

                    if (!this.searchBox.isDone()) {
                        this.searchBox.activate();
                    }

                    this.searchBox.keyPressed(keyCode, isRepeat);
                    if (activateSearchbox) {
                        this.redraw();
                        AppCanvas.paintCurrent();
                        this.searchBox.decoder.show();
                        AppCanvas.flush();
                    }

                    return false;
                } else if (this.searchEnabled && keyCode == -8) {
                    this.searchBox.keyPressed(keyCode, isRepeat);
                    // When the box empties, it is hidden unless search mode is on, and the filter
                    // is reset to show all entries.
                    if (this.searchBox.getBuffer().length() == 0) {
                        if (!this.searchActive) {
                            this.searchBox.deactivateAndRedraw(false);
                        }

                        this.applyFilter("");
                        AppCanvas.getScreen().refresh();
                        AppCanvas.refreshCurrent();
                    }

                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * threadRunning is set before the thread starts, so a waitForThread called straight afterwards
     * still waits for it. Each call starts a new thread running run.
     */
    public final void startAnimation() {
        this.threadRunning = true;
        (new Thread(this)).start();
    }

    /**
     * Blocks the caller, polling every 10 ms, until threadRunning and workerBusy are both false.
     * pauseRequested makes the marquee loop leave at its next check. Both request flags are
     * cleared before returning.
     */
    public final void waitForThread() {
        this.pauseRequested = true;
        this.pauseAcknowledged = true;

        do {
            if (!this.threadRunning && !this.workerBusy) {
                this.pauseRequested = false;
                this.pauseAcknowledged = false;
                return;
            }

            Delay.pause(10);
        } while (true);
    }

    /**
     * Moves back by at most visibleCount entries and stops early once atStart reports true. It
     * redraws once at the end instead of once per step, then waits for and restarts the marquee.
     */
    public final void jumpToTop() {
        this.repaintEnabled = false;

        for (int i = 0; i < this.visibleCount && !this.atStart(); ++i) {
            this.movePrevious(false);
        }

        this.repaintEnabled = true;
        this.redraw();
        AppCanvas.flush();
        this.waitForThread();
        this.startAnimation();
    }

    /**
     * Forward counterpart of jumpToTop. It steps with moveNext until visibleCount steps are done
     * or atEnd reports true.
     */
    public final void jumpToBottom() {
        this.repaintEnabled = false;

        for (int i = 0; i < this.visibleCount && !this.atEnd(); ++i) {
            this.moveNext(false);
        }

        this.repaintEnabled = true;
        this.redraw();
        AppCanvas.flush();
        this.waitForThread();
        this.startAnimation();
    }

    /**
     * Returns null on an empty filtered list; otherwise returns the selected entry, indexed in
     * filteredItems rather than allItems.
     */
    public final ListEntry getCurrentItem() {
        return this.filteredItems.size() == 0 ? null : (ListEntry) this.filteredItems.elementAt(this.selectedIndex);
    }

    /**
     * Indexes allItems, so the index ignores the current filter.
     */
    public final ListEntry getItem(int index) {
        return (ListEntry) this.allItems.elementAt(index);
    }

    /**
     * Rebuilds filteredItems from allItems and resets the selection to the first entry. One row is
     * taken off visibleCount while search mode is on or a filter is set, leaving room for the
     * search box: a 180 px area with 18 px rows shows 10 rows normally and 9 with search. The page
     * can only shrink, so it still fits visibleItems.
     */
    private void applyFilter(String filterText) {
        System.gc();
        boolean adjustVisibleRows = !searchActive && filterText.length() <= 0;
        this.visibleCount = this.bounds.height / this.rowHeight - (adjustVisibleRows ? 0 : 1);
        this.searchText = filterText;
        this.firstIndex = 0;
        this.selectedIndex = 0;
        this.filteredItems.setSize(0);

        for (int i = 0; i < this.allItems.size(); ++i) {
            ListEntry entry = (ListEntry) this.allItems.elementAt(i);
            // Only the label is lowercased, so an entry matches when its lowercased label contains
            // the filter text as given. An entry with a null label passes only an empty filter.
            String entryText = entry.label == null ? null : entry.label.toLowerCase();
            if (this.searchText.length() == 0 || entry.label != null && entryText.indexOf(this.searchText) >= 0) {
                this.filteredItems.addElement(entry);
            }
        }

        this.updateVisibleItems();
        System.gc();
    }

    protected final void unfocusSearch() {
        if (this.searchBox != null) {
            this.searchBox.deactivate();
        }
    }

    protected final void focusSearch() {
        if (this.searchBox != null && (this.searchText.length() > 0 || this.searchActive)) {
            this.searchBox.activate();
        }
    }

    /**
     * Listener callback, registered on the search box in enableSearch. It applies the box's
     * current text as the filter, keeps the box active while search mode is on or text remains,
     * and repaints.
     */
    public final void finish() {
        this.applyFilter(this.searchBox.getBuffer().toString());
        if (this.searchActive || this.searchText.length() != 0) {
            this.searchBox.activate();
        } else {
            this.searchBox.deactivate();
        }

        this.redraw();
        AppCanvas.refreshCurrent();
    }

    // Scrolls the text of the selected entry sideways while it is wider than its row.
    public void run() {
        try {
            if (!Application.hasLowMemory) {
                if (this.filteredItems.size() != 0 && this.selectedIndex >= 0 && this.selectedIndex < this.filteredItems.size()) {
                    // The selection is captured here so each wait loop can tell when it has moved
                    // and stop.
                    int selectedIndex = this.selectedIndex;
                    ListEntry selectedItem = (ListEntry) this.filteredItems.elementAt(selectedIndex);
                                        int textWidth = selectedItem.getPreferredWidth();
                    int barWidth = this.scrollBar == null ? 0 : ScrollBar.barWidth;
                    // maxShift is how far the text overflows the view, plus the bar width and a 4
                    // px margin. A 260 px text in a 240 px view with a 6 px bar gives 30 px; it is
                    // reduced by 20 * SaveStore.storePrefix when the entry has a right icon.
                    int maxShift = textWidth - this.bounds.width + (barWidth + 4);
                    if (selectedItem.rightIcon != null) {
                        maxShift -= 20 * SaveStore.storePrefix;
                    }

                    if (maxShift > 0) {
                        int rowY = this.bounds.y + (this.selectedIndex - this.firstIndex) * this.rowHeight;
                        // The marquee runs only when both the top and the bottom of the row lie
                        // inside the view, tested at x = bounds.width / 2.
                        if (this.bounds.contains(this.bounds.width / 2, rowY) && this.bounds.contains(this.bounds.width / 2, rowY + this.rowHeight)) {
                            Graphics g = AppCanvas.getSharedGraphics();

                            try {
                                // Each cycle draws the row unshifted, waits 1 s, slides the text
                                // over maxShift pixels, waits 1 s, then repeats. Every wait step
                                // checks for a moved selection, pauseRequested or an inactive
                                // view, and leaves through break marquee.
                                marquee:
                                while (true) {
                                    if (this.backgroundImage != null) {
                                        g.drawRegion(this.backgroundImage, this.bounds.x + barWidth, rowY, this.bounds.width - barWidth, this.rowHeight, 0,
                                                     this.bounds.x + barWidth, rowY, 20);
                                    } else {
                                        g.setColor(fillColor);
                                        g.fillRect(this.bounds.x + barWidth, rowY, this.bounds.width - barWidth, this.rowHeight);
                                    }

                                    if (!drawImagesOnTop && !Application.hasLowMemory) {
                                        if (this.scrollBar == null) {
                                            g.drawImage(this.selectorImage, this.bounds.x + this.bounds.width, rowY, 24);
                                        } else if (AppConfig.isReady()) {
                                            g.drawImage(this.arrowImage, this.bounds.x, rowY, 20);
                                        } else {
                                            g.drawImage(this.arrowImage, this.bounds.x + this.bounds.width, rowY, 24);
                                        }
                                    }

                                    // Offset 0 draws the text from its start.
                                    selectedItem.paint(g, highlightColor, this.bounds.x + this.bounds.width, this.bounds.x + barWidth, rowY, 0, this.bounds.y,
                                                       this.bounds.getBottom(), this.rowHeight);
                                    if (drawImagesOnTop && !Application.hasLowMemory) {
                                        if (this.scrollBar == null) {
                                            g.drawImage(this.selectorImage, this.bounds.x + this.bounds.width, rowY, 24);
                                        } else if (AppConfig.isReady()) {
                                            g.drawImage(this.arrowImage, this.bounds.x, rowY, 20);
                                        } else {
                                            g.drawImage(this.arrowImage, this.bounds.x + this.bounds.width, rowY, 24);
                                        }
                                    }

                                    AppCanvas.flush();
                                    Delay startPause = new Delay(1000, 10);

                                    while (startPause.running) {
                                        if (selectedIndex != this.selectedIndex || this.pauseRequested || !this.active) {
                                            break marquee;
                                        }

                                        startPause.step();
                                        Thread.sleep(10L);
                                    }

                                    // The slide lasts maxShift * 1000 / 20 ms, which is 50 ms per
                                    // pixel, so 30 px takes 1500 ms. shift.position is passed to
                                    // paint as the text offset.
                                    Delay shift = new Delay(maxShift * 1000 / 20, maxShift);

                                    while (shift.running) {
                                        if (selectedIndex != this.selectedIndex || this.pauseRequested || !this.active) {
                                            break marquee;
                                        }

                                        shift.step();
                                        if (this.backgroundImage != null) {
                                            g.drawRegion(this.backgroundImage, this.bounds.x + barWidth, rowY, this.bounds.width - barWidth, this.rowHeight, 0,
                                                         this.bounds.x + barWidth, rowY, 20);
                                        } else {
                                            g.setColor(fillColor);
                                            g.fillRect(this.bounds.x + barWidth, rowY, this.bounds.width - barWidth, this.rowHeight);
                                        }

                                        if (!drawImagesOnTop && !Application.hasLowMemory) {
                                            if (this.scrollBar == null) {
                                                g.drawImage(this.selectorImage, this.bounds.x + this.bounds.width, rowY, 24);
                                            } else if (AppConfig.isReady()) {
                                                g.drawImage(this.arrowImage, this.bounds.x, rowY, 20);
                                            } else {
                                                g.drawImage(this.arrowImage, this.bounds.x + this.bounds.width, rowY, 24);
                                            }
                                        }

                                        selectedItem.paint(g, highlightColor, this.bounds.x + this.bounds.width, this.bounds.x + barWidth, rowY, shift.position,
                                                           this.bounds.y, this.bounds.getBottom(), this.rowHeight);
                                        if (drawImagesOnTop && !Application.hasLowMemory) {
                                            if (this.scrollBar == null) {
                                                g.drawImage(this.selectorImage, this.bounds.x + this.bounds.width, rowY, 24);
                                            } else if (AppConfig.isReady()) {
                                                g.drawImage(this.arrowImage, this.bounds.x, rowY, 20);
                                            } else {
                                                g.drawImage(this.arrowImage, this.bounds.x + this.bounds.width, rowY, 24);
                                            }
                                        }

                                        AppCanvas.flush();
                                        Thread.sleep(10L);
                                    }

                                    Delay endPause = new Delay(1000, 10);

                                    while (endPause.running) {
                                        if (selectedIndex != this.selectedIndex || this.pauseRequested || !this.active) {
                                            break marquee;
                                        }

                                        endPause.step();
                                        Thread.sleep(10L);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared on every exit path, including the skipped cases and exceptions, which is
            // what lets waitForThread return.
            this.threadRunning = false;
        }

    }

    /**
     * Takes this view out of the active state. It releases focus, clears active (which stops the
     * marquee loop), deactivates the search box and waits for the thread. It does nothing if the
     * view is already inactive.
     */
    public final void deactivateSearch() {
        if (this.isActive()) {
            this.releaseFocus();
            this.active = false;
            this.unfocusSearch();
            this.waitForThread();
        }
    }

    /**
     * Reverse of deactivateSearch. The marquee restarts only when there is at least one filtered
     * entry.
     */
    public final void activateSearch() {
        if (!this.isActive()) {
            this.active = true;
            this.focusSearch();
            this.waitForThread();
            if (this.filteredItems.size() > 0) {
                this.startAnimation();
            }

        }
    }

    /**
     * The hit test includes the right and bottom edges. The touched row is (y - bounds.y) /
     * rowHeight, so 40 px below the top with 18 px rows is row 2. Returns true only when that row
     * holds an entry; a touch outside the view clears pointerItem.
     */
    public final boolean selectAt(int x, int y) {
        this.waitForThread();
        if (x >= this.bounds.x && x <= this.bounds.x + this.bounds.width && y >= this.bounds.y && y <= this.bounds.y + this.bounds.height) {
            this.handlePointer(x, y);
            int relativeY = y - this.bounds.y;
            int selectedIdx = relativeY / this.rowHeight;
            // A touch on the bottom edge or in the leftover strip gives a row of visibleCount or
            // more and is rejected.
            if (selectedIdx >= 0 && selectedIdx < this.visibleCount) {
                if (this.firstIndex + selectedIdx >= this.filteredItems.size()) {
                    return false;
                } else {
                    this.waitForThread();
                    return true;
                }
            } else {
                return false;
            }
        } else {
            this.pointerItem = null;
            return false;
        }
    }

    /**
     * Waits for the marquee only at the start of a drag, not on every move.
     */
    public final void onPointerDrag(int x, int y) {
        if (!this.dragging) {
            this.waitForThread();
        }

        super.onPointerDrag(x, y);
    }

    /**
     * True only when the search box is shown, no drag or press is in progress, the point lies in
     * the box, and the box's pointerReleased accepts it.
     */
    public final boolean isSearchTouch(int x, int y) {
        return !this.searchActive && this.searchText.length() <= 0 || this.searchBox == null || this.dragging || this.pressed
                || !this.searchBox.bounds.contains(x, y) ? false : this.searchBox.pointerReleased(x, y);
    }

    /**
     * Sets pressed, starts a SmoothScroller for the release point, then sleeps 100 ms. The row is
     * worked out from y before the pause. It is selected only if pressed was cleared during the
     * pause, which this method does not do itself, and the view is then redrawn clipped to its
     * bounds.
     */
    public final boolean onPointerRelease(int x, int y) {
        super.onPointerRelease(x, y);
        this.pressed = true;
        (new Thread(new SmoothScroller(this, y))).start();
        int row = (y - this.bounds.y) / this.rowHeight;
        Delay.pause(100);
        if (row >= 0 && row < this.visibleCount && this.firstIndex + row < this.filteredItems.size()) {
            if (!this.pressed) {
                this.selectedIndex = this.firstIndex + row;
                if (!Application.hasLowMemory) {
                    AppCanvas.flush();
                    // ClipSaver limits the redraw to the view's bounds, and restore puts the
                    // previous clip back.
                    ClipSaver clip = new ClipSaver(this.getGraphics());
                    clip.clipTo(this.bounds);
                    this.redraw();
                    clip.restore();
                    AppCanvas.flush();
                }

                AppCanvas.refreshCurrent();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Empties both lists and resets the selection and the page start to 0.
     */
    public final void clearItems() {
        this.firstIndex = 0;
        this.selectedIndex = 0;
        this.allItems.removeAllElements();
        this.filteredItems.removeAllElements();
    }

    public final void setTextOnly(boolean textOnly) {
        this.textOnly = textOnly;
    }

    /**
     * Read only when updateVisibleItems creates bars, so it takes effect only if set before the
     * list outgrows a page.
     */
    public final void setLayoutFlags(int flags) {
        this.layoutFlags = flags;
    }

    /**
     * paint shows the loading text only while the page has no rows.
     */
    public final void showLoadingIndicator() {
        this.showLoading = true;
    }

    /**
     * Turns on search mode and builds the search box on first use: 7 px in from the left, 10 px
     * narrower than the view, bottom-aligned in it, and with this view as its finish listener.
     * enable is true here, so the box exists when lock runs, and applyFilter then drops one row
     * from the page for the box.
     */
    public final void enableSearch() {
        this.searchActive = true;
        boolean enable = true;
        if (enable && Application.baseView != null) {
            Application.baseView.loadHeaderImages();
        }

        this.searchEnabled = enable;
        if (enable) {
            if (this.searchBox == null) {
                this.searchBox = new TextInputField(null, null, null, null, this.backgroundImage);
                Rect area = this.bounds;
                this.searchBox.layout(area.x + 7, area.width - 10);
                // setTopY places the box so that its bottom meets the view's bottom edge.
                this.searchBox.setTopY(area.y + area.height - this.searchBox.itemHeight());
                this.searchBox.setListener(this);
                if (this.searchActive && this.isActive()) {
                    this.searchBox.activate();
                }
            } else if (this.searchActive || this.searchBox.getBuffer().length() > 0) {
                this.searchBox.activate();
            }
        } else if (this.searchBox != null) {
            this.searchBox.deactivate();
        }

        this.searchBox.lock();
        this.applyFilter("");
    }

    /**
     * Package-visible static accessor for the per-view animationDelay, which defaults to 15.
     */
    static long getAnimationDelay(PagedListView list) {
        return list.animationDelay;
    }
}

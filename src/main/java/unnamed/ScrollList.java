/*
 * Shows a stack of ListItem objects in a clipped viewport whose scroll position is the pair
 * firstIndex (the item at the top) and offset (how many pixels of that item lie above the top
 * edge). Key presses and taps move that pair through scrollUp and scrollDown, which keep offset
 * inside the top item's height, while drags record a delta and start a ScrollWorker thread that
 * reads and writes offset through the static accessors at the end. After each keyed or tapped
 * scroll, restartAnimation starts this object's own run thread, which refreshes the screen after a
 * pause so a hidden scroll bar disappears. In selection mode the arrow keys and taps move a focus
 * or text selection across the PagedTextView items, tracked by selectedIndex while navigating and
 * by pendingIndex after commitSelection or a tap. The animating, suspended, stopRequested and
 * scrollThreadActive flags are shared between threads and waited on by polling with Delay.pause.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.SaveStore;

// Scrollable list of items, vertical or horizontal, with touch dragging and text selection.
public final class ScrollList extends Component implements ItemHost, Runnable {
   /**
    * Pixels moved per scrolling key press, and per horizontal tap; being static, one value serves
    * every instance.
    */
   public static int scrollStep = 20;
   private Image background;
   private Vector listItems;
   private int firstIndex = 0;
   /**
    * Pixels of the firstIndex item hidden above the top of bounds; computeScrollOffset turns the
    * pair into an absolute position.
    */
   private int offset;
   private boolean horizontal;
   /**
    * Set on press; onDrag ignores moves until it is non-null, and the vertical drag delta is
    * measured from it.
    */
   private Point touchPoint;
   /**
    * Vertical: current y minus the press y. Horizontal: startOffset minus the current x.
    */
   private float dragDelta;
   private int startOffset;
   /**
    * Raised by stopAnimation for as long as it waits for animating to drop.
    */
   private boolean suspended;
   /**
    * Set by dragTo before it starts a ScrollWorker, so only one worker is started at a time; only
    * setAnimating clears it.
    */
   private boolean animating;
   private int scrollBarEnabled;
   /**
    * A value of -1 means the sum must be recomputed; addItem sets it back to -1.
    */
   private int cachedHeight = -1;
   /**
    * Built lazily by drawScrollBar and dropped by addItem so the next draw builds it again.
    */
   private ScrollBar scrollBar;
   /**
    * True from restartAnimation until run returns; stopScrolling polls it.
    */
   private boolean scrollThreadActive;
   /**
    * Raised only inside stopScrolling; run reads it to skip its refresh, and isDone reports it.
    */
   private boolean stopRequested;
   public boolean scrollBarVisible;
   public boolean selectionMode;
   /**
    * Item whose entries are moved by keys while navigating, that is, after selectNext and before
    * commitSelection.
    */
   private int selectedIndex;
   /**
    * Item whose focus is moved by keys when not navigating; set by commitSelection and by a tap in
    * selection mode.
    */
   private int pendingIndex;
   /**
    * Passed to the PagedTextView moves and recomputed whenever the target item changes.
    */
   private boolean hasNext;
   private boolean hasPrevious;
   /**
    * Chooses whether keys and taps work on selectedIndex with getTopIndex or on pendingIndex with
    * getFocusIndex.
    */
   private boolean navigating;
   protected boolean dragged = false;
   /**
    * Centre of the shared Graphics clip, computed on the first tap and then kept for every
    * instance.
    */
   private static Point defaultCenter = null;
   /**
    * Distance from the centre of the drag that a tap synthesizes when animateScroll is false.
    */
   private static int minDragStep = 50;
   /**
    * When true a tap scrolls directly through scrollDown or scrollUp; otherwise it fakes a short
    * drag through dragTo.
    */
   private boolean animateScroll = true;
   /**
    * Time of the last drag direction change, or of the press.
    */
   protected long lastMoveTime;
   /**
    * Previous drag coordinate along the scroll axis, compared with the next one to find the
    * direction.
    */
   private int lastPosition;
   /**
    * 1 or -1 once a drag has moved; it only changes when dragTo is called with debounce set.
    */
   protected int scrollDirection;
   private long animationDelay = 15L;
   /**
    * Coordinate where the current drag direction began; handlePointer sets it to the press y.
    */
   protected int dragAnchor;

   /**
    * The background is kept both to clear the viewport before items are painted and for the scroll
    * bar built later.
    */
   public ScrollList(Graphics graphics, Rect bounds, Image background) {
      super(graphics, bounds);
      this.background = background;
      this.listItems = new Vector();
   }

   /**
    * The first item added is activated when the list is already active. A PagedTextView is made
    * cyclic and keeps its own bounds, while any other item is stretched to the list's x and width.
    * Adding drops the cached total and the scroll bar, so both are rebuilt for the new length.
    */
   public final void addItem(ListItem item) {
      if (this.listItems.size() == 0 && this.isActive()) {
         item.activate();
      }

      if (PagedTextView.class.isInstance(item)) {
         ((PagedTextView)item).cyclic = true;
      } else {
         item.bounds.width = this.bounds.width;
         item.bounds.x = this.bounds.x;
      }

      // Items are flagged only if setHorizontal ran before they were added.
      if (this.horizontal) {
         item.horizontal = true;
      }

      this.listItems.addElement(item);
      this.scrollBar = null;
      this.cachedHeight = -1;
   }

   public final void layout() {
      this.paintItems(this.getGraphics());
   }

   /**
    * Drawing starts at bounds.y minus offset, so the first item can be partly above the clip. The
    * loop stops once the next top passes the bottom of bounds or the items run out. For example,
    * with bounds.y 40, offset 10 and a first item 30 high, items are drawn at 30 and then 60.
    */
   public final void paintItems(Graphics graphics) {
      if (!Application.hasLowMemory) {
         // Skipped when memory is low. Anchor 20 is Graphics.TOP | Graphics.LEFT.
         graphics.drawRegion(this.background, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, 0, this.bounds.x, this.bounds.y, 20);
      }

      int y = this.bounds.y - this.offset;
      this.listItems.size();
      ClipSaver saver;
      (saver = new ClipSaver(graphics)).clipTo(this.bounds);
      int i = this.firstIndex;

      while(true) {
         if (i < this.listItems.size()) {
            ListItem item = (ListItem)this.listItems.elementAt(i);
            // In horizontal mode items other than PagedTextView get a position mirrored from the
            // right edge of bounds instead of the running top.
            if (this.horizontal && !PagedTextView.class.isInstance(item)) {
               item.paint(graphics, this.bounds.getRight() - (y - this.bounds.y), this.bounds.x);
            } else {
               item.paint(graphics, y, this.bounds.x);
            }

            y += item.itemHeight();
            if (y <= this.bounds.y + this.bounds.height) {
               ++i;
               continue;
            }
         }

         // The clip must be restored before the scroll bar is drawn, since the bar lies outside
         // bounds.
         saver.restore();
         if (this.scrollBarVisible) {
            this.drawScrollBar();
         }

         return;
      }
   }

   private void drawScrollBar() {
      // Nothing is drawn until enableScrollBar has set scrollBarEnabled; before that call the bar stays
      // hidden even when scrollBarVisible is true.
      if (this.scrollBarEnabled != 0) {
         if (this.scrollBar == null) {
            // The bar sits just left of bounds and spans its full height. In horizontal mode the
            // rectangle is moved right and up by barWidth and given the list's width as its height
            // after the bar has been built.
            Rect sliderBounds = new Rect(this.bounds.x - ScrollBar.barWidth, this.bounds.y, ScrollBar.barWidth, this.bounds.height);
            this.scrollBar = new ScrollBar(this.getGraphics(), sliderBounds, this.background);
            if (this.horizontal) {
               sliderBounds.x += ScrollBar.barWidth;
               sliderBounds.y -= ScrollBar.barWidth;
               sliderBounds.height = this.bounds.width;
               this.scrollBar.setVertical();
            }
         }

         int totalLength = this.getTotalHeight();
         int firstPos;
         int lastPos;
         // firstPos is the absolute scroll position, and lastPos is that plus the viewport length,
         // capped at the total; for example, a total of 500, a position of 450 and a length of 100
         // give 450, 500, 500.
         lastPos = (firstPos = this.computeScrollOffset()) + this.getHeight();
         if (lastPos > totalLength) {
            lastPos = totalLength;
         }

         this.scrollBar.setProgress(firstPos, lastPos, totalLength);
         this.scrollBar.layout();
         AppCanvas.flush();
      }
   }

   /**
    * Sum of every item's itemHeight, cached until addItem resets it; an empty list gives 0.
    */
   public final int getTotalHeight() {
      if (this.cachedHeight != -1) {
         return this.cachedHeight;
      } else {
         this.cachedHeight = 0;

         for(int i = 0; i < this.listItems.size(); ++i) {
            ListItem item = (ListItem)this.listItems.elementAt(i);
            this.cachedHeight += item.itemHeight();
         }

         return this.cachedHeight;
      }
   }

   /**
    * The parent gets the first chance at the key. In selection mode, codes -4 and -1 move the
    * focus backward and -3 and -2 move it forward, then the list scrolls to keep it on screen and
    * repaints. Those four codes are consumed even when nothing moves. Otherwise, after horizontal
    * rotation, -2 scrolls down and -1 scrolls up, and any other code returns false.
    */
   public final boolean handleKey(int code, boolean repeated) {
      if (super.handleKey(code, repeated)) {
         return true;
      } else {
         PagedTextView tv;
         if (this.selectionMode) {
            switch(code) {
            case -4:
            case -3:
            case -2:
            case -1:
               // Without navigating, the item at pendingIndex moves and its focus index is
               // scrolled into view. While navigating, the item at selectedIndex moves and its top
               // index is used.
               if (!this.navigating) {
                  tv = (PagedTextView)this.listItems.elementAt(this.pendingIndex);
                  switch(code) {
                  case -4:
                     tv.movePrevious(this.hasPrevious);
                     // atLeftEnd means the move went past this item's first entry, so the target
                     // becomes the previous PagedTextView. hasNext becomes true because a later
                     // one was just left.
                     if (tv.atLeftEnd) {
                        this.pendingIndex = this.findPrevSelectable(this.pendingIndex);
                        this.hasNext = true;
                        this.hasPrevious = this.hasSelectableBefore(this.pendingIndex);
                     }

                     // The scroll loops keep scrolling until the target fits; each step is the
                     // item's entry width.
                     // They stop at either end of the list, where a target the other way never fits.
                     if (!this.fitsInViewport(this.pendingIndex, tv.getFocusIndex())) {
                        this.scrollUpUntilFits(this.pendingIndex, tv.getFocusIndex());
                     }
                     break;
                  case -3:
                     tv.moveNext(this.hasNext);
                     // Past the last entry the next PagedTextView becomes the target and starts
                     // with its focus reset.
                     if (tv.atRightEnd) {
                        this.pendingIndex = this.findNextSelectable(this.pendingIndex);
                        this.hasPrevious = true;
                        this.hasNext = this.hasSelectableAfter(this.pendingIndex);
                        tv = (PagedTextView)this.listItems.elementAt(this.pendingIndex);
                        tv.resetFocus();
                        tv.exitIndexMode();
                     }

                     if (!this.fitsInViewport(this.pendingIndex, tv.getFocusIndex())) {
                        this.scrollDownUntilFits(this.pendingIndex, tv.getFocusIndex());
                     }
                     break;
                  case -2:
                     tv.moveToNextEntry(this.hasNext);
                     if (tv.atRightEnd) {
                        this.pendingIndex = this.findNextSelectable(this.pendingIndex);
                        this.hasPrevious = true;
                        this.hasNext = this.hasSelectableAfter(this.pendingIndex);
                        tv = (PagedTextView)this.listItems.elementAt(this.pendingIndex);
                        tv.resetFocus();
                        tv.exitIndexMode();
                     }

                     if (!this.fitsInViewport(this.pendingIndex, tv.getFocusIndex())) {
                        this.scrollDownUntilFits(this.pendingIndex, tv.getFocusIndex());
                     }
                     break;
                  case -1:
                     tv.moveToPreviousEntry(this.hasPrevious);
                     if (tv.atLeftEnd) {
                        this.pendingIndex = this.findPrevSelectable(this.pendingIndex);
                        this.hasNext = true;
                        this.hasPrevious = this.hasSelectableBefore(this.pendingIndex);
                     }

                     if (!this.fitsInViewport(this.pendingIndex, tv.getFocusIndex())) {
                        this.scrollUpUntilFits(this.pendingIndex, tv.getFocusIndex());
                     }
                     break;
                  default:
                     break;
                  }

                  this.paintItems(AppCanvas.getSharedGraphics());
                  AppCanvas.flush();
               } else {
                  tv = (PagedTextView)this.listItems.elementAt(this.selectedIndex);
                  switch(code) {
                  case -4:
                     tv.movePrevious(this.hasPrevious);
                     // While navigating, stepping back into the previous item puts the selection
                     // on its last entry.
                     if (tv.atLeftEnd) {
                        this.selectedIndex = this.findPrevSelectable(this.selectedIndex);
                        this.hasNext = true;
                        this.hasPrevious = this.hasSelectableBefore(this.selectedIndex);
                        tv = (PagedTextView)this.listItems.elementAt(this.selectedIndex);
                        tv.selectLast();
                     }

                     if (!this.fitsInViewport(this.selectedIndex, tv.getTopIndex())) {
                        this.scrollUpUntilFits(this.selectedIndex, tv.getTopIndex());
                     }
                     break;
                  case -3:
                     tv.moveNext(this.hasNext);
                     if (tv.atRightEnd) {
                        this.selectedIndex = this.findNextSelectable(this.selectedIndex);
                        this.hasPrevious = true;
                        this.hasNext = this.hasSelectableAfter(this.selectedIndex);
                        tv = (PagedTextView)this.listItems.elementAt(this.selectedIndex);
                        tv.resetFocus();
                     }

                     if (!this.fitsInViewport(this.selectedIndex, tv.getTopIndex())) {
                        this.scrollDownUntilFits(this.selectedIndex, tv.getTopIndex());
                     }
                     break;
                  case -2:
                     tv.moveToNextEntry(this.hasNext);
                     if (tv.atRightEnd) {
                        this.selectedIndex = this.findNextSelectable(this.selectedIndex);
                        this.hasPrevious = true;
                        this.hasNext = this.hasSelectableAfter(this.selectedIndex);
                        tv = (PagedTextView)this.listItems.elementAt(this.selectedIndex);
                        tv.resetFocus();
                     }

                     if (!this.fitsInViewport(this.selectedIndex, tv.getTopIndex())) {
                        this.scrollDownUntilFits(this.selectedIndex, tv.getTopIndex());
                     }
                     break;
                  case -1:
                     tv.moveToPreviousEntry(this.hasPrevious);
                     if (tv.atLeftEnd) {
                        this.selectedIndex = this.findPrevSelectable(this.selectedIndex);
                        this.hasNext = true;
                        this.hasPrevious = this.hasSelectableBefore(this.selectedIndex);
                        tv = (PagedTextView)this.listItems.elementAt(this.selectedIndex);
                        tv.selectLast();
                     }

                     if (!this.fitsInViewport(this.selectedIndex, tv.getTopIndex())) {
                        this.scrollUpUntilFits(this.selectedIndex, tv.getTopIndex());
                     }
                     break;
                  default:
                     break;
                  }

                  this.paintItems(AppCanvas.getSharedGraphics());
                  AppCanvas.flush();
               }

               return true;
            default:
               break;
            }
         }

         // in horizontal mode the arrow keys are rotated
         if (this.horizontal) {
            switch(code) {
            case -4:
               code = -1;
               break;
            case -3:
               code = -2;
               break;
            case -2:
               code = -4;
               break;
            case -1:
               code = -3;
            }
         }

         // After rotation in horizontal mode, -3 becomes -2 and scrolls down, and -4 becomes -1
         // and scrolls up.
         switch(code) {
         case -2:
            return this.scrollDown(scrollStep, true);
         case -1:
            return this.scrollUp(scrollStep, true);
         default:
            return false;
         }
      }
   }

   /**
    * Moves offset back by step, then walks firstIndex backward, adding each earlier item's height
    * until offset is no longer negative. For example, firstIndex 2, offset 5 and step 20 give
    * offset -15; if item 1 is 40 high, the result is firstIndex 1 and offset 25. It returns true
    * even when clamped at the top.
    */
   private boolean scrollUp(int step, boolean animate) {
      this.offset -= step;
      if (this.firstIndex == 0 && this.offset <= 0) {
         this.offset = 0;
         if (animate) {
            this.restartAnimation();
         }

         return true;
      } else {
         while(this.offset < 0) {
            --this.firstIndex;
            // Running out of items means the step went past the top, so the position is clamped to
            // the first item with offset 0.
            if (this.firstIndex == -1) {
               break;
            }

            ListItem item = (ListItem)this.listItems.elementAt(this.firstIndex);
            this.offset += item.itemHeight();
         }

         if (this.firstIndex == -1) {
            ++this.firstIndex;
            this.offset = 0;
         }

         if (animate) {
            this.restartAnimation();
         }

         return true;
      }
   }

   /**
    * Viewport length along the scroll axis: the width when horizontal, otherwise the height.
    */
   public final int getHeight() {
      return this.horizontal ? this.bounds.width : this.bounds.height;
   }

   /**
    * Refuses when firstIndex is past the end or when the viewport bottom already reaches 50 pixels
    * beyond the content. For example, a total of 500, a length of 100 and a position of 450 give
    * 550, which is refused. Otherwise it adds step and walks firstIndex forward while offset
    * covers the whole top item.
    */
   public final boolean scrollDown(int step, boolean animate) {
      if (this.firstIndex >= this.listItems.size()) {
         return false;
      } else {
         int currentScrollPos;
         if ((currentScrollPos = this.computeScrollOffset()) + this.getHeight() >= this.getTotalHeight() + 50) {
            return false;
         } else {
            this.offset += step;

            for(ListItem item = (ListItem)this.listItems.elementAt(this.firstIndex); this.offset >= item.itemHeight(); item = (ListItem)this.listItems.elementAt(this.firstIndex)) {
               ++this.firstIndex;
               // If the walk passes the last item, firstIndex equals the size without that item's
               // height being taken off, and later calls return false at the first check; an empty
               // list is refused there too.
               if (this.firstIndex == this.listItems.size()) {
                  break;
               }

               this.offset -= item.itemHeight();
            }

            if (animate) {
               this.restartAnimation();
            }

            return true;
         }
      }
   }

   /**
    * stopScrolling first ends any drag animation and waits out the previous hide thread, so only
    * one run thread is alive. The flag is raised before the new thread starts, so a stopScrolling
    * call right after this still waits for it.
    */
   private void restartAnimation() {
      this.stopScrolling();
      AppCanvas.paintCurrent();
      this.drawScrollBar();
      this.scrollThreadActive = true;
      (new Thread(this)).start();
   }

   /**
    * Scans from the top visible item and returns the first SwipeListScreen at or below it, or null
    * when there is none.
    */
   public final SwipeListScreen findActionItem() {
      int i;
      for(i = this.firstIndex; i < this.listItems.size() && !SwipeListScreen.class.isInstance(this.listItems.elementAt(i)); ++i) {
      }

      if (i < this.listItems.size() && SwipeListScreen.class.isInstance(this.listItems.elementAt(i))) {
         return (SwipeListScreen)this.listItems.elementAt(i);
      } else {
         return null;
      }
   }

   public final void setHorizontal() {
      this.horizontal = true;
   }

   /**
    * Halts any drag animation, then records the press point, the offset at press and the start of
    * drag timing that dragTo and onDrag measure from.
    */
   public final boolean handlePointer(int x, int y) {
      this.stopAnimation();
      this.touchPoint = new Point(x, y);
      this.startOffset = this.offset;
      this.lastMoveTime = System.currentTimeMillis();
      this.dragAnchor = y;
      this.lastPosition = y;
      return super.handlePointer(x, y);
   }

   /**
    * Raises suspended and polls every 10 ms until animating drops, which only setAnimating does,
    * then repaints once: the whole screen under low memory, otherwise just the items.
    */
   private void stopAnimation() {
      if (this.animating) {
         this.suspended = true;

         while(this.animating) {
            Delay.pause(10);
         }

         this.suspended = false;
         if (Application.hasLowMemory) {
            AppCanvas.paintCurrent();
         } else {
            this.paintItems(AppCanvas.getSharedGraphics());
         }

         AppCanvas.flush();
      }
   }

   /**
    * A move counts as a drag only once it is more than 14 pixels from the press point along the
    * scroll axis; after that, dragged stays set until onRelease.
    */
   public final void onDrag(int x, int y) {
      if (this.touchPoint != null) {
         if (this.horizontal) {
            if (Math.abs(this.touchPoint.x - x) > 14) {
               this.dragged = true;
               this.dragTo(x, y, true);
            }
         } else if (Math.abs(this.touchPoint.y - y) > 14) {
            this.dragged = true;
            this.dragTo(x, y, true);
         }
      }

   }

   /**
    * Records the drag delta for the worker. When debounce is set and the pointer reverses, it
    * restarts the direction timing from here. For example, vertically, with a press at 200, a last
    * position of 220 and y 230, the delta is 30 and the direction is 1.
    */
   protected final void dragTo(int x, int y, boolean debounce) {
      int direction;
      if (this.horizontal) {
         this.dragDelta = (float)(this.startOffset - x);
         direction = x < this.lastPosition ? 1 : -1;
         if (this.scrollDirection != direction && x != this.lastPosition && debounce) {
            this.scrollDirection = direction;
            this.dragAnchor = x;
            this.lastMoveTime = System.currentTimeMillis();
         }

         this.lastPosition = x;
      } else {
         this.dragDelta = (float)(y - this.touchPoint.y);
         direction = y > this.lastPosition ? 1 : -1;
         if (this.scrollDirection != direction && y != this.lastPosition && debounce) {
            this.scrollDirection = direction;
            this.dragAnchor = y;
            this.lastMoveTime = System.currentTimeMillis();
         }

         this.lastPosition = y;
      }

      // The flag is set here, in the calling thread, before the worker starts, so a second drag
      // event cannot start another worker.
      if (!this.animating) {
         this.animating = true;
         (new Thread(new ScrollWorker(this))).start();
      }

   }

   /**
    * The first part handles selection mode. While navigating, a tap on a PagedTextView makes it
    * the only item with a selection, placed at the tap. Otherwise a tap at or below the selected
    * item extends the selection to it. Outside selection mode, a vertical drag hands the release y
    * to a DelayedMove thread. A tap scrolls toward the side of the screen centre it falls on.
    */
   public final boolean onRelease(int x, int y) {
      this.stopAnimation();
      if (this.selectionMode) {
         if (this.navigating) {
            int itemTop = this.bounds.y - this.offset;
            int jx = this.firstIndex;

            while(jx < this.listItems.size()) {
               ListItem item = (ListItem)this.listItems.elementAt(jx);
               // Hit tests use item rectangles stacked from the list top, shifted up by offset;
               // points are passed to the view relative to the item top.
               if (!PagedTextView.class.isInstance(item) || !(new Rect(this.bounds.x, itemTop, this.bounds.width, item.itemHeight())).contains(x, y)) {
                  itemTop += item.itemHeight();
                  ++jx;
                  continue;
               }

               this.selectedIndex = jx;
               this.hasNext = this.hasSelectableAfter(this.selectedIndex);
               this.hasPrevious = this.hasSelectableBefore(this.selectedIndex);

               for(int j = 0; j < this.listItems.size(); ++j) {
                  ListItem other = (ListItem)this.listItems.elementAt(j);
                  if (PagedTextView.class.isInstance(other)) {
                     PagedTextView tv;
                     (tv = (PagedTextView)other).clearSelection();
                     if (j == jx) {
                        tv.resetFocus();
                        tv.selectAt(x, y - itemTop);
                     }
                  }
               }
               break;
            }

            this.paintItems(AppCanvas.getSharedGraphics());
            AppCanvas.flush();
            return true;
         }

         int itemTop = this.bounds.y - this.offset;
         int jx = this.firstIndex;

         while(true) {
            if (jx < this.listItems.size()) {
               ListItem item = (ListItem)this.listItems.elementAt(jx);
               if (!PagedTextView.class.isInstance(item) || !(new Rect(this.bounds.x, itemTop, this.bounds.width, item.itemHeight())).contains(x, y)) {
                  itemTop += item.itemHeight();
                  ++jx;
                  continue;
               }

               // a tap above the current selection leaves it unchanged and does not repaint
               if (jx < this.selectedIndex) {
                  break;
               }

               PagedTextView tv;
               // Items from the selected one up to the tapped one keep their selection and get
               // focusLast; items after the tapped one are cleared.
               if (jx > this.selectedIndex) {
                  for(int j = this.selectedIndex; j < jx; ++j) {
                     ListItem other = (ListItem)this.listItems.elementAt(j);
                     if (PagedTextView.class.isInstance(other)) {
                        if (!(tv = (PagedTextView)other).isSelecting()) {
                           tv.resetFocus();
                        }

                        tv.exitIndexMode();
                        tv.focusLast();
                     }
                  }
               }

               for(int j = jx + 1; j < this.listItems.size(); ++j) {
                  ListItem other = (ListItem)this.listItems.elementAt(j);
                  if (PagedTextView.class.isInstance(other)) {
                     (tv = (PagedTextView)other).clearSelection();
                  }
               }

               this.pendingIndex = jx;
               this.hasNext = this.hasSelectableAfter(this.pendingIndex);
               this.hasPrevious = this.hasSelectableBefore(this.pendingIndex);
               item = (ListItem)this.listItems.elementAt(jx);
               if (PagedTextView.class.isInstance(item)) {
                  if (!(tv = (PagedTextView)item).isSelecting()) {
                     tv.resetFocus();
                  }

                  tv.exitIndexMode();
                  tv.selectAt(x, y - itemTop);
               }
            }

            this.paintItems(AppCanvas.getSharedGraphics());
            AppCanvas.flush();
            break;
         }

         return true;
      } else {
         // A horizontal drag ends here without any follow-up movement.
         if (this.dragged) {
            if (!this.horizontal) {
               (new Thread(new DelayedMove(this, y))).start();
            }
         } else {
            int x2;
            int y2;
            if (defaultCenter == null) {
               Graphics g;
               int cenY = (g = AppCanvas.getSharedGraphics()).getClipHeight() / 2;
               x2 = g.getClipWidth() / 2;
               defaultCenter = new Point(x2, cenY);
            }

            Point center = defaultCenter;
            this.touchPoint = new Point(x, y);
            if (this.animateScroll) {
               Graphics g = AppCanvas.getSharedGraphics();
               if (this.horizontal) {
                  if (center.x < this.touchPoint.x) {
                     this.scrollDown(scrollStep, true);
                  } else {
                     this.scrollUp(scrollStep, true);
                  }
               } else if (center.y < this.touchPoint.y) {
                  // A vertical tap moves nearly a page: the viewport height minus scrollStep times
                  // SaveStore.storePrefix.
                  this.scrollDown(this.bounds.height - scrollStep * SaveStore.storePrefix, true);
               } else {
                  this.scrollUp(this.bounds.height - scrollStep * SaveStore.storePrefix, true);
               }

               // Under low memory the whole screen is refreshed instead of painting the items over
               // the background.
               if (Application.hasLowMemory) {
                  AppCanvas.refreshCurrent();
               } else {
                  this.paintItems(g);
                  AppCanvas.flush();
               }
            } else if (this.horizontal) {
               if (center.x < this.touchPoint.x) {
                  x2 = center.x - minDragStep;
                  y2 = center.y;
                  this.dragTo(x2, y2, true);
               } else {
                  x2 = center.x + minDragStep;
                  y2 = center.y;
                  this.dragTo(x2, y2, true);
               }
            } else if (center.y < this.touchPoint.y) {
               x2 = center.x;
               y2 = center.y - minDragStep;
               this.dragTo(x2, y2, true);
            } else {
               x2 = center.x;
               y2 = center.y + minDragStep;
               this.dragTo(x2, y2, true);
            }
         }

         // Cleared so the next release is treated as a tap unless onDrag marks it again.
         this.dragged = false;
      }

      return true;
   }

   /**
    * Absolute scroll position: the heights of all items above firstIndex plus offset. For example,
    * heights 30 and 40, firstIndex 2 and offset 5 give 75.
    */
   private int computeScrollOffset() {
      int totalOffset = 0;

      for(int i = 0; i < this.firstIndex; ++i) {
         ListItem item = (ListItem)this.listItems.elementAt(i);
         totalOffset += item.itemHeight();
      }

      totalOffset += this.offset;
      return totalOffset;
   }

   public final int getFirstIndex() {
      return this.firstIndex;
   }

   public final int getOffset() {
      return this.offset;
   }

   /**
    * Sets both values as given, with no clamping and no repaint.
    */
   public final void setScrollPosition(int firstIndex, int offset) {
      this.firstIndex = firstIndex;
      this.offset = offset;
   }

   /**
    * Sets the flag that lets drawScrollBar draw; the argument is not read.
    */
   public final void enableScrollBar(int x) {
      this.scrollBarEnabled = 1;
   }

   /**
    * When the bar is visible the thread ends at once. Otherwise it waits through Delay.pause,
    * and unless stopScrolling asked it to stop, refreshes the screen once so the bar disappears.
    */
   public final void run() {
      if (this.scrollBarVisible) {
         this.scrollThreadActive = false;
      } else {
         // The one-second pause is passed this object, whose isDone reports stopRequested.
         Delay.pause(1000, this);
         if (this.stopRequested) {
            this.scrollThreadActive = false;
         } else {
            AppCanvas.refreshCurrent();
            this.scrollThreadActive = false;
         }
      }
   }

   public final boolean isDone() {
      return this.stopRequested;
   }

   /**
    * Ends any drag animation, then asks the hide thread to stop and waits for it to exit. The flag
    * is lowered afterwards so the next run thread does not see a stale stop.
    */
   public final void stopScrolling() {
      this.stopAnimation();
      this.stopRequested = true;

      while(this.scrollThreadActive) {
         Delay.pause(10);
      }

      this.stopRequested = false;
   }

   /**
    * Index of the next PagedTextView after index, or -1 when there is none.
    */
   private int findNextSelectable(int index) {
      for(int i = index + 1; i < this.listItems.size(); ++i) {
         ListItem item = (ListItem)this.listItems.elementAt(i);
         if (PagedTextView.class.isInstance(item)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Index of the nearest PagedTextView before index, or -1 when there is none.
    */
   private int findPrevSelectable(int index) {
      for(int i = index - 1; i >= 0; --i) {
         ListItem item = (ListItem)this.listItems.elementAt(i);
         if (PagedTextView.class.isInstance(item)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * True when any PagedTextView follows index.
    */
   private boolean hasSelectableAfter(int index) {
      for(int i = index + 1; i < this.listItems.size(); ++i) {
         ListItem item = (ListItem)this.listItems.elementAt(i);
         if (PagedTextView.class.isInstance(item)) {
            return true;
         }
      }

      return false;
   }

   /**
    * True when any PagedTextView precedes index.
    */
   private boolean hasSelectableBefore(int index) {
      for(int i = index - 1; i >= 0; --i) {
         ListItem item = (ListItem)this.listItems.elementAt(i);
         if (PagedTextView.class.isInstance(item)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Counts entries by stride from the top offset, plus one, and adds one more when that entry is
    * not fully visible. For example, a row of 18, a gap of 2 and an offset of 45 give 45 / 20 + 1
    * = 3, or 4 if entry 3 is cut off. It uses the top item's offset, not that of the given item.
    */
   public final int computeVisibleCount(int itemIndex, PagedTextView view) {
      int stride = view.getRowHeight() + view.itemGap;
      int entryCount = this.offset / stride + 1;
      if (!this.fitsInViewport(itemIndex, entryCount)) {
         ++entryCount;
      }

      return entryCount;
   }

   /**
    * Caps itemIndex at the view's entry count and makes the view the top item, with offset stride
    * * (itemIndex - 1). For example, a stride of 20 and itemIndex 3 give offset 40. Nothing
    * happens if the view is not in the list, and nothing is repainted.
    */
   public final void scrollToItem(PagedTextView view, int itemIndex) {
      int itemCount;
      if ((itemCount = view.getEntryCount()) < itemIndex) {
         itemIndex = itemCount;
      }

      int stride = view.getRowHeight() + view.itemGap;

      for(int i = 0; i < this.listItems.size(); ++i) {
         if (this.listItems.elementAt(i) == view) {
            this.setScrollPosition(i, stride * (itemIndex - 1));
            return;
         }
      }

   }

   /**
    * Starts navigating at the first PagedTextView at or below the top item and focuses its first
    * entry that is not scrolled past. If that fails, it moves to the next PagedTextView, or
    * returns false when there is none. selectionMode is set only when it returns true.
    */
   public final boolean selectNext() {
      this.selectedIndex = this.findNextSelectable(this.firstIndex - 1);
      if (this.selectedIndex == -1) {
         return false;
      } else {
         this.hasNext = this.hasSelectableAfter(this.selectedIndex);
         this.hasPrevious = this.hasSelectableBefore(this.selectedIndex);
         this.navigating = true;
         PagedTextView listItem;
         if (!(listItem = (PagedTextView)this.listItems.elementAt(this.selectedIndex)).focusEntry(this.computeVisibleCount(this.selectedIndex, listItem))) {
            if (!this.hasNext) {
               return false;
            }

            this.selectedIndex = this.findNextSelectable(this.selectedIndex);
            this.hasPrevious = true;
            this.hasNext = this.hasSelectableAfter(this.selectedIndex);
            listItem = (PagedTextView)this.listItems.elementAt(this.selectedIndex);
            listItem.resetFocus();
         }

         this.paintItems(AppCanvas.getSharedGraphics());
         AppCanvas.flush();
         this.selectionMode = true;
         return true;
      }
   }

   /**
    * Hands the navigated item over to pendingIndex and ends navigating, so later keys move its
    * focus index instead.
    */
   public final void commitSelection() {
      this.pendingIndex = this.selectedIndex;
      this.navigating = false;
      ((PagedTextView)this.listItems.elementAt(this.pendingIndex)).exitIndexMode();
   }

   /**
    * Walks from the top item, keeping each item's top relative to the viewport. At the target it
    * checks that the entry's top, top plus stride * entryIndex, and its bottom, one stride lower,
    * both lie within 0..bounds.height. For example, offset 10, a stride of 20 and entryIndex 3
    * give 50 and 70, which does not fit a height of 60. A target above firstIndex, or one that is
    * not a PagedTextView, gives false.
    */
   private boolean fitsInViewport(int itemIndex, int entryIndex) {
      int i = -this.offset;

      for(int i1 = this.firstIndex; i1 < this.listItems.size(); ++i1) {
         ListItem item = (ListItem)this.listItems.elementAt(i1);
         if (i1 == itemIndex) {
            if (PagedTextView.class.isInstance(item)) {
               PagedTextView tx;
               int i2 = i + (i1 = (tx = (PagedTextView)item).getRowHeight() + tx.itemGap) * entryIndex;
               i1 = i2 + i1;
               if (i2 >= 0 && i2 <= this.bounds.height && i1 >= 0 && i1 <= this.bounds.height) {
                  return true;
               }

               return false;
            }
            break;
         }

         i += item.itemHeight();
         if (i > this.bounds.y + this.bounds.height) {
            break;
         }
      }

      return false;
   }

   /**
    * Scrolls without animation, one row height per step, and relies on scrollDown returning false
    * at the bottom to end the loop.
    */
   private void scrollDownUntilFits(int itemIndex, int entryIndex) {
      PagedTextView tx;
      int delta = (tx = (PagedTextView)this.listItems.elementAt(itemIndex)).getRowHeight();

      while(!this.fitsInViewport(itemIndex, entryIndex)) {
         if (!this.scrollDown(delta, false)) {
            break;
         }
      }

   }

   /**
    * Scrolls one row height per step, without animation.
    */
   private void scrollUpUntilFits(int itemIndex, int entryIndex) {
      PagedTextView tx;
      int delta = (tx = (PagedTextView)this.listItems.elementAt(itemIndex)).getRowHeight();

      while(!this.fitsInViewport(itemIndex, entryIndex)) {
         // scrollUp clamps at the top and still returns true
         if (this.firstIndex == 0 && this.offset == 0) {
            break;
         }
         this.scrollUp(delta, false);
      }

   }

   /**
    * Does nothing outside selection mode; it clears every view's selection but leaves navigating
    * and the indices as they are, and does not repaint.
    */
   public final void clearSelectionMode() {
      if (this.selectionMode) {
         this.selectionMode = false;

         for(int i = 0; i < this.listItems.size(); ++i) {
            ListItem item = (ListItem)this.listItems.elementAt(i);
            if (PagedTextView.class.isInstance(item)) {
               PagedTextView tx;
               tx = (PagedTextView)item;
               tx.clearSelection();
            }
         }

      }
   }

   /**
    * Gathers each PagedTextView's selection as a TextSpan whose contentId is the item's index,
    * clears that selection, and leaves selection mode; the vector is empty when nothing was
    * selected.
    */
   public final Vector collectStates() {
      Vector states = new Vector();

      for(int i = 0; i < this.listItems.size(); ++i) {
         ListItem item = (ListItem)this.listItems.elementAt(i);
         TextSpan span;
         if (PagedTextView.class.isInstance(item) && (span = ((PagedTextView)item).getSelection()) != null) {
            span.contentId = i;
            states.addElement(span);
            ((PagedTextView)item).clearSelection();
         }
      }

      this.selectionMode = false;
      return states;
   }

   /**
    * Calls reset on every PagedTextView; other items are left alone.
    */
   public final void refreshItems() {
      for(int i = 0; i < this.listItems.size(); ++i) {
         ListItem listItem = (ListItem)this.listItems.elementAt(i);
         if (PagedTextView.class.isInstance(listItem)) {
            ((PagedTextView)listItem).reset();
         }
      }

   }

   /**
    * Undoes collectStates for one span by using contentId as the item index. A null span, or an
    * index holding something other than a PagedTextView, is ignored.
    */
   public final void restoreState(TextSpan span, int yPos) {
      if (span != null) {
         ListItem item = (ListItem)this.listItems.elementAt(span.contentId);
         if (PagedTextView.class.isInstance(item)) {
            PagedTextView tx;
            tx = (PagedTextView)item;
            int[] selection = new int[]{span.firstIndex, span.lastIndex};
            tx.select(selection, yPos);
         }

      }
   }

   // accessors for the scroll workers
   static boolean isSuspended(ScrollList list) {
      return list.suspended;
   }

   /**
    * The float delta is truncated toward zero, so 2.7 adds 2 and -2.7 adds -2.
    */
   static void addOffset(ScrollList list, float delta) {
      list.offset += (int)delta;
   }

   static int getStartOffset(ScrollList list) {
      return list.startOffset;
   }

   static float getDragDelta(ScrollList list) {
      return list.dragDelta;
   }

   static int readOffset(ScrollList list) {
      return list.offset;
   }

   static void resetOffset(ScrollList list, int offset) {
      list.offset = offset;
   }

   /**
    * Absolute scroll position, as used for the scroll bar.
    */
   static int readScrollOffset(ScrollList list) {
      return list.computeScrollOffset();
   }

   static void redrawScrollBar(ScrollList list) {
      list.drawScrollBar();
   }

   /**
    * Passing false is what releases the wait in stopAnimation.
    */
   static void setAnimating(ScrollList list, boolean animating) {
      list.animating = animating;
   }

   /**
    * Pause, in milliseconds, exposed to the scroll worker.
    */
   static long getAnimationDelay(ScrollList list) {
      return list.animationDelay;
   }
}

/*
 * Shows a list of text rows that can be swiped, drawn over a background image, with an optional
 * progress overlay and scroll bar chosen by the bits in features. fillEntries loads the visible
 * rows and creates the overlay once there is at least one row. paintItems draws the rows, shifted
 * by scrollOffset. Touch handling stores a press point and a drag distance. A SlideWorker thread
 * reads them through the static accessors and clears animating when it stops. selectAt waits for
 * that flag, so a new press first ends any running slide.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public class SwipeListScreen extends PagedTextView {



	private Image backgroundImage;
	/**
	 * Bit value 2 creates the ProgressBarMenu overlay and bit value 1 creates the ScrollBar; the
	 * default of 2 gives only the overlay.
	 */
	private int features = 2;
	private int pendingCount = 0;
	private ScrollBar indicator = null;
	private boolean showIndicator = true;
	protected boolean dragging = false;	
	private static Point screenCenter = null; 
	/**
	 * Distance in pixels from the screen centre to the point that onTouchUp passes to startDrag.
	 */
	private static int dragThreshold = 50;	
	private boolean overlayInitialized;
	private Point pressPoint;
	private float dragOffset;
	protected int scrollOffset;
	private int restOffset;
	private boolean paused;
	private boolean animating;
	private static String leftImagePath = "/gfx/le.bin";
	private static String rightImagePath = "/gfx/le.bin";
	/**
	 * The right arrow is the left one mirrored.
	 */
	private static Image leftImage = ImageLoader.loadImage(leftImagePath);
	/**
	 * Built once, when the class loads, by mirroring leftImage across its full width and height.
	 */
	private static Image rightImage = Image.createImage(leftImage, 0, 0, leftImage.getWidth(), leftImage.getHeight(), Sprite.TRANS_MIRROR);
	private boolean redrawPending = true;

	/**
	 * Creates a new instance of SwipeListScreen
	 */
	public SwipeListScreen(Graphics graphics, Rect r, short[] text, TextRenderer ts, int vis, boolean horiz, Image background) {
		super(graphics, r, text, ts, vis, horiz);
		backgroundImage = background;
	}

	
	/**
	 * Fill all visible lines at once.
	 */
	protected final void fillEntries() {
		DrawContext line = null;
		for (int line_num = 0; line_num < visibleCount; line_num++) {				
			if ((line = nextEntry()) == null) return;
			entries.addElement(line);
		}
		// When the loop ends by returning on a null entry, no overlay is created. When
		// visibleCount is 0, line stays null and no overlay is created either.
		if (line != null && overlay == null) createOverlay();			
	}
		
	/**
	 * Paints the view. 
	 * @param g Canvas Graphics
	 */
	public final void paint(Graphics g) {		
		paintItems(g, true);
	}
	
	public final void redrawRegion(boolean singleIndicator) {
		paintItems(getGraphics(), false);		
	}
	
	public final void paintItems(Graphics g, boolean clearBuffer) {
		if (!initialized) {
			initialize();
		}		
		if (rowPainter == null) {
			rowPainter = RendererFactory.getInstance();
		}		
		int lh = getRowHeight();		
		if (clearBuffer) {	
			if (horizontal)  {
				if(indicator != null) {
					g.drawRegion(backgroundImage, bounds.x, bounds.y, bounds.height,bounds.width,0, bounds.x, bounds.y,20);
				}			
				else g.drawRegion(backgroundImage, bounds.x, bounds.y, bounds.height,bounds.width,0, bounds.x, bounds.y,20);
			} else {
				g.drawRegion(backgroundImage , bounds.x, bounds.y, bounds.width,bounds.height,0, bounds.x, bounds.y,20);					
			}
		}
		// Draw not-selected entries.		
		if (horizontal) {
			int x, y;
			for (int index = 0; index < entries.size(); index++) {
				DrawContext dc;				
				if ((dc = (DrawContext)entries.elementAt(index)) != null) {
				int right;
					// Rightmost X coordinate; entries run from right to left.
					if ((right = bounds.x + bounds.height - (margin + index * (lh + itemGap)+ scrollOffset)) < bounds.x) {
						break;	
						}
					if ((y = right - lh) < bounds.getRight() + lh) {
						dc.graphics = g;
						ItemPainter currentPainter = rowPainter;
						x = bounds.y + bounds.width - margin;
						Vector unusedSelections = null;
						ItemPainter painter = currentPainter;							
						DrawContext entry = dc;
						dc.font.setColorStyle(entry.colorStyle);
						painter.drawEntry(entry, y, x, null, true);							
					}				
				}
			}
		} else {
			int x, y;
			for (int index = 0; index < entries.size(); index++) {
				DrawContext dc;
				if ((dc = (DrawContext)entries.elementAt(index)) != null) {

					// Topmost Y coordinate.
					if ((y = bounds.y + margin + index * (lh + itemGap)+ scrollOffset) > bounds.getBottom()) break;
					// Rows that start above the top edge by less than one row height are still
					// drawn, so that they show partly.
					if (y > bounds.y - lh) {
						dc.graphics = g;
						ItemPainter painter = rowPainter;
						x = bounds.x + bounds.width - margin;
						Vector selectionList = selections;			
						DrawContext entry = dc;
						dc.font.setColorStyle(entry.colorStyle);
						painter.drawEntry(entry, y, x, selectionList, false);							
					}
				}
			}
		}
			if(showIndicator){
				if(overlay != null || indicator != null) {
					if(this.overlay != null || this.indicator != null) {
						// firstElement and lastElement need at least one entry. The progress runs
						// from the first row's start to the last row's end, against the total text
						// length.
						DrawContext dc = (DrawContext)this.entries.firstElement();
						DrawContext lastDc = (DrawContext)this.entries.lastElement();	
						if(this.indicator != null) {					
							int restorePointX, restorePointY;
							restorePointX = this.indicator.bounds.x;
							restorePointY = this.indicator.bounds.y;													

							// For renderers that are TextRenderer2, the x position given to
							// setPosition after drawing is bounds.width + barWidth, not the saved
							// x.
							if(isLeftToRight(dc.font))
								restorePointX = this.bounds.width + ScrollBar.barWidth;	
							this.indicator.setProgress(dc.start, lastDc.end, this.getTextLength());
							this.indicator.drawBar(g);
							this.indicator.setPosition(restorePointX, restorePointY);
							}
					}
				}				
			}	
}
	
	protected final void createOverlay() {
		overlayInitialized = true;
		if (features == 0) return;
		// Once overlay is non-null, fillEntries no longer calls back into this method.
		if ((features & 2) == 2) overlay = new ProgressBarMenu(this, getGraphics());
		// The indicator == null check stops a second scroll bar when fillEntries calls back here
		// while overlay is still null, as happens when only bit 1 is set.
		if ((features & 1) == 1 && indicator == null) {
			int scroll_h = bounds.height,
			scroll_x = bounds.x;
			DrawContext first = (DrawContext)entries.firstElement();
			if(isLeftToRight(first.font))
				scroll_x = bounds.width + ScrollBar.barWidth;
			Rect r = new Rect(scroll_x, bounds.y, ScrollBar.barWidth, scroll_h);
			indicator = new ScrollBar(getGraphics(), r, backgroundImage);
			if (horizontal) {
				r.height = bounds.height;
				indicator.layout();
			}			
			// The scroll bar takes barWidth from the text width, so the pages are laid out again
			// and the visible rows are reloaded at the narrower width.
			entries.removeAllElements();
			paginator.setWidth(bounds.width - 2 * margin - ScrollBar.barWidth);
			paginator.layoutPages();
			fillEntries();			
		}
	}
	
	public final boolean selectAt(final int mx, final int my) {
		// Sets paused and then polls every 10 ms until the slide worker calls
		// stopAnimating(false). The view is then repainted with no offset, before the new press is
		// recorded.
		if(this.animating) {
			// Pause the sliding
			this.paused = true;
			// Wait for sliding to actually stop.
			while(this.animating) Delay.pause(10);
			this.paused = false;
			this.scrollOffset = 0;
			if(Application.hasLowMemory) AppCanvas.refreshCurrent();			
			else {
				Graphics graphics = AppCanvas.getSharedGraphics();					
				paintItems(graphics, true);
				AppCanvas.flush();		
			}
		}
		if(this.overlayInitialized) {
			this.pressPoint = new Point(mx, my);			
			// The first row number at the time of the press is kept for the slide worker, through
			// getRestOffset.
			this.restOffset = this.getFirstRowNumber();
		}
		return super.selectAt(mx, my);
	}
	
	/**
	 * Records the drag distance and starts the sliding thread if it is not running.
	 */
	private void startDrag(int x, int y) {
		// For a horizontal view, pressPoint.x - x. For a vertical view, y - pressPoint.y. The sign
		// therefore tells the slide direction.
		if(horizontal)dragOffset = pressPoint.x - x;
		else dragOffset = y - pressPoint.y ;
		if(!this.animating){
			this.animating = true;
			// Only one SlideWorker runs at a time. It ends by calling stopAnimating.
			new Thread(new SlideWorker(this)).start();
		}
	}
	
	/**
	 * Invoked when user releases the pointer from the screen.
	 */
	public final boolean onTouchUp(int x, int y) {
		
		if(!this.selecting){
			final Point center;
			center = getScreenCenter();			
			// pressPoint becomes the release point. It is the reference that startDrag measures
			// against.
			this.pressPoint = new Point(x, y);		
			if(redrawPending) {
				Graphics graphics = AppCanvas.getSharedGraphics();					
				if(horizontal) {
					// A release to the right of, or below, the screen centre calls shiftEntries.
					// Any other release calls prefill.
					if(center.x<this.pressPoint.x) {
						this.shiftEntries();							
					}
					else {							
						this.prefill();							
					}
				}
				else {
					if(center.y<this.pressPoint.y) {
						this.shiftEntries();							
					}
					else {							
						this.prefill();							
					}
				}
				if(Application.hasLowMemory) AppCanvas.refreshCurrent();			
				else {
					paintItems(graphics, true);
					AppCanvas.flush();		
				}
			}
			else {
				if(horizontal) {					
					// The synthetic point lies dragThreshold pixels on the far side of the centre.
					// For example, with centre x 120 and a release at x 200, startDrag(70, …)
					// gives dragOffset = 200 - 70 = 130.
					if(center.x<pressPoint.x) startDrag(center.x-dragThreshold, center.y);				
					else startDrag(center.x+dragThreshold, center.y);
				}
				else {
					// For example, with centre y 160 and a release at y 250, startDrag(…, 110)
					// gives dragOffset = 110 - 250 = -140.
					if(center.y<pressPoint.y) startDrag(center.x, center.y - dragThreshold);
					else startDrag(center.x, center.y + dragThreshold);
				}	
			}			
		}	
		else {
			Graphics graphics = AppCanvas.getSharedGraphics();					
			if(Application.hasLowMemory) AppCanvas.refreshCurrent();			
			else {
				paintItems(graphics, true);
				AppCanvas.flush();		
			}
		}
		dragging = false;
		return true;
	}
	
	/**
	 * Center of the current clip area, computed once.
	 */
	private static Point getScreenCenter() {
		// The first call caches the centre in a static field, and every later call returns it. For
		// example, a 240×320 clip gives (120, 160).
		if (screenCenter == null) {
			Graphics screen = AppCanvas.getSharedGraphics();
			int y = screen.getClipHeight() / 2;
			int x = screen.getClipWidth() / 2;
			screenCenter = new Point(x, y);
		}
		return screenCenter;
	}
	
	/**
	 * Sets the feature bits: 2 for the progress overlay, 1 for the scroll bar.
	 */
	public final void setFeatures(int features) {
		this.features = features;
	}

	public final void paint(Graphics g, int offset_y, int ignored) {
		// The offset is measured from bounds.y and reset to 0 after painting. For example,
		// offset_y = bounds.y + 30 draws every row 30 pixels lower for this one call.
		scrollOffset = offset_y - bounds.y;		
		paintItems(g, false);
		scrollOffset = 0;
	}
	
	private static boolean isLeftToRight(TextRenderer textRenderer) {
		// Left-to-right fonts lay the rows out from the other side.
		return textRenderer instanceof TextRenderer2;
	}

	// accessors for the slide worker
	static boolean isPaused(SwipeListScreen list) {
		return list.paused;
	}

	static float getDragOffset(SwipeListScreen list) {
		return list.dragOffset;
	}

	static int getRestOffset(SwipeListScreen list) {
		return list.restOffset;
	}

	static Point getPressPoint(SwipeListScreen list) {
		return list.pressPoint;
	}

	static Point centerOf(SwipeListScreen list) {
		return getScreenCenter();
	}

	static Image getLeftImage() {
		return leftImage;
	}

	static Image getRightImage() {
		return rightImage;
	}

	/**
	 * Writes the flag that startDrag checks and that selectAt polls while waiting for a slide to
	 * end.
	 */
	static void stopAnimating(SwipeListScreen list, boolean animating) {
		list.animating = animating;
	}

}

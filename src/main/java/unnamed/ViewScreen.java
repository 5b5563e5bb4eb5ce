package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

/**
 * GameCanvas2 for a text-based or otherwise non-standard display.
 * Descendants of this class will create content in initContent().
 * 
 */
public abstract class ViewScreen extends GameCanvas2 {
	
	/** Content which is scrollable. */
	public ScrollList page;
	
	 
	/** If true, the scroll bar space is taken from the top instead of the left. */
	protected boolean verticalLayout;
	
	/** Most recent pointer coordinates. */
	private Point lastTouch;

	/**
	 * Abstract screen that owns a ScrollList and leaves a strip for the scroll bar along the left
	 * edge, or along the top in vertical layout.
	 */
	public ViewScreen() {
		super(null, false);
	}

	public ViewScreen(short[] text, byte variant) {
		super(text, false);
	}

	/**
	 * Create an instance of ScrollList. To be called by the layout code only.
	 */
	protected void buildContent() {		
		// The view is created at most once; later calls return at once.
		if (page != null) return;		
		// Draw into the off-screen buffer unless memory is low.		
		Graphics graphics = 
			!Application.hasLowMemory && buffered ? offscreenImage.getGraphics() : getGraphics();		
		// Create view, pass the backdrop image to the view.
		page = new ScrollList(graphics, getContentBounds(), screen == null ? null :  screen.backBuffer);
		page.enableScrollBar(1);		
		if (verticalLayout) page.setHorizontal();		
		initContent();
	}

	/**
	 * Content bounds minus the space reserved for the scroll bar.
	 */
	protected final Rect getContentBounds() {
		// A copy is made so the base class's rectangle is not changed. Example: a width of 240
		// with barWidth 8 gives x + 8 and width 232.
		Rect region = new Rect(super.getContentArea()); 
		if (verticalLayout) {
			region.y += ScrollBar.barWidth;
			region.height -= ScrollBar.barWidth;
		} else {
			region.x += ScrollBar.barWidth;
			region.width -= ScrollBar.barWidth;	
		}		
		return region;
	}	

	/**
	 * Subclasses implements this method which is called when the view needs to be initialized.
	 */
	protected abstract void initContent();

	/**
	 * Paints content.
	 * 
	 * @param graphics Current Graphics
	 */
	protected void paintContent(Graphics graphics) {
		if (page == null) {
			buildContent();
		}
		page.layout();
	}
	
	/**
	 * Handles the default key event.
	 */
	public boolean onKeyEvent(int keyCode, boolean repeated) {
		if (super.onKeyEvent(keyCode, repeated)) {
			return true;
		}	
		
		if (page != null && page.handleKey(keyCode, repeated)) {
			return true;
		}
		
		return false;
	}
	

	public void onPause() {
		if (page != null) {
			page.stopScrolling();
		}
		super.onPause();
	}	

	public boolean onPointerPressed(final int mx, final int my) {
		lastTouch = new Point(mx, my);
		if (page != null) {
			page.scrollBarVisible = true;
		}
		if (super.onPointerPressed(mx, my)) {
			return true;
		}
		
		if (page != null && page.handlePointer(mx, my)) {
			paint();
			System.gc();
			return true;
		}		
		return false;
	}

	public boolean onPointerDragged(final int mx, final int my) {
		if (super.onPointerDragged(mx, my)) {
			return true;
		}
		if (page != null) {
			page.onDrag(mx, my);
		}
		return true;
	}

	public final boolean onPointerReleased(final int mx, final int my) {
		if (actionBar != null && actionBar.isExpanded() || page == null) {
			return super.onPointerReleased(mx, my);
		}	
		// Releases that started outside the view, or with no recorded press, go to the base class;
		// otherwise the view gets them and false is returned.
		if (lastTouch == null
			|| !page.bounds.contains(lastTouch.x, lastTouch.y)) {
			if (super.onPointerReleased(mx, my)) {
				return true;
			}
		} else {
			page.scrollBarVisible = false;
			return page.onRelease(mx, my);
		}		
		return false;
	}	

	protected final void setVerticalLayout(boolean vertical) {
		verticalLayout = vertical;
	}
	

}

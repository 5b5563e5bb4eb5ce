/*
 * A base screen bound to the shared canvas: subclasses implement paint(), and refresh() redraws
 * the action bar, paints and flushes. The action bar is created lazily by showMenu() or
 * addCommand() and gets the first chance at keys and pointer releases, and the base handlers
 * return true when it consumes the input. The first key or pointer press after the app was hidden
 * re-inits the memory guard and clears the paused flag.
 */
package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ActionBar;
import unnamed.AppConfig;
import unnamed.Layout;
import unnamed.MessageEvent;
import unnamed.Rect;
import unnamed.ScreenBase;
import unnamed.TextRenderer;
import unnamed.Theme;

abstract public class GameScreen extends ScreenBase {
	private static int loadingColorStyle = 1;

	protected AppCanvas viewer = null;
	private Graphics graphics = null;
	private long lastTouchTime=0;
	protected boolean autoRefresh = true;
	protected boolean active = true;
	protected boolean finished = false;
	protected boolean ready = false;
	public boolean handlesInput = true;
	protected short[] titleChars;

	public GameScreen() {
		// These come from the canvas present at construction, and attach() rebinds both fields
		// when the screen is set.
		viewer = Application.appViewer;
		graphics = AppCanvas.getSharedGraphics();
	}

	public void onPause() {
	}
	
	public final int screenWidth(){
		return viewer.getWidth();
	}

	public final int contentHeight() {
		// Example: a 320-pixel canvas with a 30-pixel bar leaves 290, and without a bar the full
		// height is returned.
		int h = viewer.getHeight();
		if (actionBar != null){
			h -= ActionBar.getBarHeight();
		}
		return h;
	}

	public final int screenHeight() {
		return viewer.getHeight();
	}
	
	/**
	 * refresh whole screen
	 */
	public final void refresh() {
		// With autoRefresh off only the content is painted, but the whole canvas is still flushed.
		if (autoRefresh && actionBar != null) {
			actionBar.redraw();
		}
		paint();
		viewer.flushGraphics();
	}
	
	/**
	 * refresh current screen area except action bar
	 */
	protected final void flushArea() {
		// Flushes from the top down to contentHeight(), leaving out a bar-high strip at the
		// bottom.
		viewer.flushGraphics(0, 0, viewer.getWidth(), contentHeight());
	}
	
	/**
	 * refresh whole screen
	 */
	protected final void flushAll() {
		viewer.flushGraphics();
	}
	
	public abstract void paint();

	public void setImage(Image image) {
	}
	
	public final void attach(AppCanvas canvas) {
		this.viewer = canvas;
		graphics = AppCanvas.getSharedGraphics();
	}

	public final Graphics getGraphics() {
		return graphics;
	}

	/**
	 * Returns true only when the bar consumed the key, so subclasses call this first and handle
	 * the key themselves on false.
	 */
	public boolean onKeyEvent(int keyCode, boolean repeat) {
		if (Application.paused) {
			Application.gc.init();
			Application.paused = false;
		}
		if (actionBar != null && actionBar.handleKey(keyCode)) {
			return true;
		}
		return false;
	}


	public final void showMenu(MessageEvent defaultEvent) {
		if (actionBar == null) { 
			actionBar = new ActionBar(this);
		}
		actionBar.setDefaultCommand(defaultEvent);
	}

	/**
	 * Adds a soft-key command: side 0 is the left key, side 1 the right key, whose commands beyond
	 * the first open as a menu.
	 */
	public final void addCommand(MessageEvent command, int side) {
		if (actionBar == null) {
			actionBar = new ActionBar(this);
		}
		if (side == 0) {
			actionBar.addLeftItem(command);
		} else {
			actionBar.addRightItem(command);
		}
	}

	/**
	 * Removes the right soft key's commands.
	 */
	public final void clearCommands() {
		if (actionBar != null) {
			actionBar.clearRightItems();
		}
	}


	public void update() {
	}

	public void onUpdate() {
	}

	public void onShowNotify() {
	}

	public boolean onPointerPressed(int px, int py) {
		if(Application.paused)
		{
			Application.gc.init();
			Application.paused = false;
		}
		// While the bar menu is open, presses are consumed and lastTouchTime is left unchanged.
		if (actionBar != null && actionBar.isExpanded()) {
			return true;
		}
		lastTouchTime = System.currentTimeMillis();
		return false;
	}

	public boolean onPointerDragged(int px, int py) {
		if (actionBar != null && actionBar.isExpanded()) {
			return true;
		}
		return false;
	}

	public boolean onPointerReleased(int px, int py) {
		// A release that the bar does not handle still closes an open bar menu and counts as
		// consumed.
		if (actionBar != null && actionBar.handlePointer(px, py)) {
			return true;
		}
		
		if (actionBar != null && actionBar.isExpanded()) {
			actionBar.collapse();
			return true;
		}
		return false;
	}
	
	public final void markDone() {
		finished = true;
	}

	/**
	 * Draws a framed box with text string 66 and flushes the screen.
	 */
	protected void drawLoading() {
		// The box is 150 wide, centred horizontally and placed a third of the way down the free
		// height: a width of 240 and content height of 290 give x 45 and y 86. The low-memory path
		// uses Theme colours and text style 0.
		final boolean lowMem = Application.hasLowMemory;
		short[] loadingData = AppConfig.instance.loadCodes(66);
		if (lowMem) {
			final int dialogWidth = 150;
			final int dialogHeight = 30;

			Graphics g = this.getGraphics();
			final Rect rect = new Rect((viewer.getWidth() - dialogWidth) / 2, (contentHeight() - dialogHeight) / 3 ,dialogWidth, dialogHeight);

			g.setColor(Theme.fillColor);
			rect.fill(g);
			g.setColor(Theme.borderColor);
			rect.drawOutline(g);
			TextRenderer locFont = AppConfig.getPrimaryFont();
			int offset = 5;
			if (SaveStore.storePrefix == 2) {
				locFont = AppConfig.getLargeFont();
				offset = -7;
			}
			locFont.setColorStyle(0);
			locFont.drawCentered(g,  rect.y + offset, viewer.getWidth() / 2, loadingData);
			viewer.flushGraphics();
		} else {
			Graphics g = this.getGraphics();
			int heightAdd = 0;
			// In the large-font store the box grows to 45 high and the text is raised by 2 pixels,
			// where the default is 5 pixels down.
			if(SaveStore.storePrefix == 2){
				heightAdd = 15;
			}
			Rect rect = new Rect((viewer.getWidth() - 150) / 2,
					(contentHeight() - 30) / 3, 150, 30 + heightAdd);
			g.setColor(0xBA7C43);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(new Layout(0xBA7C43).shade().getColor());
			g.drawRect(rect.x, rect.y, rect.width, rect.height);
			TextRenderer locFont = AppConfig.getPrimaryFont();
			int offset = 5;
			if (SaveStore.storePrefix == 2) {
				locFont = AppConfig.getLargeFont();
				offset = -2;
			}
			locFont.setColorStyle(loadingColorStyle);
			locFont.drawCentered(g, rect.y + offset, viewer
					.getWidth() / 2, loadingData);
			viewer.flushGraphics();
		}
	}

}

/*
 * A full-screen MIDP canvas that keeps one current GameScreen in a static field and forwards key,
 * pointer and visibility events to it. setScreen() attaches, notifies, paints and flushes the new
 * screen, and a flush here only queues a repaint() request. Hiding the canvas marks the
 * application paused, and GameScreen clears that flag on the next key or pointer press.
 */
package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class AppCanvas extends GameCanvas {

	private static GameScreen currentScreen = null;
	public static AppCanvas instance;

	public AppCanvas() {
		super(false);
		// instance must be set before any GameScreen exists, because GameScreen's constructor gets
		// its graphics through it.
		instance = this;
		setFullScreenMode(true);
	}
	
	public static void refreshCurrent() {
		currentScreen.refresh();
	}
	
	public static void paintCurrent()
	{
		if(currentScreen!=null){
			currentScreen.paint();
		}
	}


	public static void flush() {
		instance.flushGraphics();
	}

	// The host's flush waits for its event thread, which may be the caller or be waiting on it:
	// both flushes only ask for the repaint.
	public void flushGraphics() {
		repaint();
	}

	public void flushGraphics(int x, int y, int width, int height) {
		repaint(x, y, width, height);
	}

	public static int getScreenWidth() {
		return instance.getWidth();
	}
	
	public static int getScreenHeight() {
		int h=instance.getHeight();
		// A 176-pixel-wide canvas shorter than 208 reports 208, so 176×180 gives 208 while 240×180
		// stays 180.
		if(instance.getWidth()==176 && h < 208)
		{
			h=208;
		}
		return h;
	}

	public final void setScreen(GameScreen newScreen) {
		// attach() must come first, since it rebinds the screen's viewer and graphics before
		// onShowNotify() and refresh() use them.
		currentScreen = newScreen;
		currentScreen.attach(this);
		currentScreen.onShowNotify();
		currentScreen.refresh(); 
		System.gc();
	}

	public static Graphics getSharedGraphics() {
		return instance.getGraphics();
	}

	public final void keyRepeated(int keyCode) {
		if (currentScreen != null) {
			currentScreen.onKeyEvent(keyCode, true);
		}
	}

	public final void keyPressed(int keyCode) {
		if (currentScreen != null) {	
			currentScreen.onKeyEvent(keyCode, false);
		}
	}

	protected final void pointerPressed(int px, int py) {
		// The first touch sets the flag for the rest of the run, and nothing here clears it.
		Application.touchScreenPhone =true;
		if (currentScreen != null) {
			currentScreen.onPointerPressed(px, py);
		}
	}

	protected final void pointerDragged(int px, int py) {
		if (currentScreen != null) {
			currentScreen.onPointerDragged(px, py);
		}
	}

	protected final void pointerReleased(int px, int py) {
		if (currentScreen != null) {
			currentScreen.onPointerReleased(px, py);
		}
	}

	public static GameScreen getScreen() {
		return currentScreen;
	}

	protected final void hideNotify() {
		super.hideNotify();
		// Both pause flags are set before the screen's onPause(), and showNotify() leaves them
		// set.
		Application.paused = true;
		Application.gc.pausedFlag = true;
		if (currentScreen != null) {
			currentScreen.onPause();
		}
	}

	protected final void showNotify() {
		super.showNotify();
		
		if (currentScreen != null) {
			currentScreen.onShowNotify();
		}
	}
}

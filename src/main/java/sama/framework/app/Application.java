/*
 * The first startApp() creates the canvas, makes it current and installs the screen from
 * getPortlet(); later calls only show the canvas again. Static fields hold the canvas, the running
 * instance and the memory guard for every screen to use. quitApp() clears them around
 * destroyApp().
 */
package sama.framework.app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseView;
import unnamed.MemoryGuard;

abstract public class Application extends MIDlet {
	public static AppCanvas appViewer;
	public static BaseView baseView;
	public static boolean paused = false; // 暂停的
	public static Application instance;
	public static  MemoryGuard gc;
	public static boolean touchScreenPhone = false;
	public static boolean hasLowMemory;

	public Application() {
		instance = this;
		gc = new MemoryGuard();
		gc.init();
	}

	public void startApp() {
		if (appViewer == null) {
			appViewer = new AppCanvas();
			Display.getDisplay(this).setCurrent(appViewer);
			appViewer.setScreen(getPortlet());
		} else {
			Display.getDisplay(this).setCurrent(appViewer);
		}
	}

	abstract public GameScreen getPortlet();

	public void pauseApp() {
		instance.notifyPaused();
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	/**
	 * Switching away pauses the current screen first, and showSamaForm() notifies it before the
	 * canvas is made current again.
	 */
	public static void showOtherForm(Displayable nextForm)  {
		AppCanvas.getScreen().onPause();
		Display.getDisplay(Application.instance).setCurrent(nextForm);
	}

	public static void showSamaForm() {

		AppCanvas.getScreen().onShowNotify();
		Display.getDisplay(Application.instance).setCurrent(appViewer);
	}

	public static void quitApp() {
		appViewer = null;
		instance.destroyApp(true);
		instance = null;
	}

	public static void hide() {
		try {
			Display.getDisplay(Application.instance).setCurrent(null);
		} catch (Exception ex) {
			// ignore
		}
	}

	public static void unhide() {
		Display.getDisplay(Application.instance).setCurrent(appViewer);
	}
}

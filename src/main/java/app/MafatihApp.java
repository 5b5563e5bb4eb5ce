/*
 * Starts the application. The first launch creates the canvas, installs LocalTexts as the text
 * source in mode 1, picks a display scale from the screen width and, in low memory mode, sets a
 * flat colour theme on the static style fields of the widget classes. getPortlet then picks the
 * first screen: either GraphicModeMenu, or AboutScreen2 or the home menu after the splash has run.
 * All style values are static, so they must be set before the first screen is created.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

import unnamed.PagedTextView;
import unnamed.LocalTexts;
import unnamed.ActionHandler;
import unnamed.PagedItemContainer;
import unnamed.Settings;
import unnamed.PagedListView;
import unnamed.TextInputField;
import unnamed.AnimatedDialog;
import unnamed.ImageLoader;
import unnamed.GameCanvas2;
import unnamed.FontRenderer;
import unnamed.DialogTheme;
import unnamed.ScrollBar;
import unnamed.AppConfig;
import unnamed.ActionBar;

public class MafatihApp extends Application {

	public void startApp() {
		// A resume only shows the canvas again.
		if (appViewer != null) {
			super.startApp();
			return;
		}
		appViewer = new AppCanvas();
		Display.getDisplay(this).setCurrent(appViewer);
		
		AppConfig.mode = 1;
		AppConfig.instance = new LocalTexts();
		
		Settings settings = Settings.getInstance();
		// Screens wider than 300 pixels switch to store prefix 2, which the code below uses as a
		// scale factor, and set settings mode 2.
		if (AppCanvas.getScreenWidth() > 300) {
			SaveStore.storePrefix = 2;
			settings.setMode(2);
		}
		
		// levels 0 and 1 run in low memory mode
		if (settings.mode == 1 || settings.mode == 0)
			hasLowMemory = true;
		
		if (hasLowMemory) {
			GameCanvas2.backgroundColor = 0;
			GameCanvas2.accentColor = 0xedd49c;
			GameCanvas2.headerColor = 0xddb372;
			GameCanvas2.dividerColor = 0xb68443;
			if (SaveStore.storePrefix == 1)
				GameCanvas2.headerHeight = 27;
			else
				GameCanvas2.headerHeight = 37;
			
			GameCanvas2.lowMemThumbColor = 0xe6bd7d;
			GameCanvas2.lowMemTrackColor = 0xc89655;
			
			int canvasWidth = appViewer.getWidth();
			// A bar image as wide as the canvas, filled with the header colour, serves as the
			// action bar background.
			Image bg = Image.createImage(canvasWidth, ActionBar.getBarHeight());
			Graphics g = bg.getGraphics();
			g.setColor(0xddb372);
			g.fillRect(0, 0, canvasWidth, ActionBar.getBarHeight());
			
			ActionBar.drawTopLine = true;
			ActionBar.lineColor = 0xb68443;
			ActionBar.showIcons = false;
			ActionBar.setMenuImageName("command_high");
			ActionBar.setBarImage(bg);
			ActionBar.fillColor = 0xddb372;
			ActionBar.borderColor = 0xb68443;
			ActionBar.textStyle = 0;
			
			PagedListView.fillColor = 0;
			PagedListView.highlightColor = 0xe6bd7d;
			PagedListView.lineColor = 0xc89655;
			PagedListView.textColor = 0xedd49c;
			
			PagedListView.fillColor = 0;
			
			ActionHandler.textColor = 0xedd49c;
			ActionHandler.highlightColor = 0xe6bd7d;
			ActionHandler.lineColor = 0xc89655;
			PagedItemContainer.selectionColor = 0xddb372;
			
			// Scales the row height in place, so at prefix 2 each row is twice as tall; the early
			// return on resume keeps this from being applied twice.
			ActionHandler.itemHeight *= SaveStore.storePrefix;
			
			TextInputField.fontId = 0;
			TextInputField.styleId = 0;
			// Input height is 21 pixels at prefix 1 and 42 at prefix 2.
			TextInputField.height = 21 * SaveStore.storePrefix;
			
			TextInputField.backgroundColor = 0xddb372;
			TextInputField.borderColor = 0xc89655;
			
			DialogTheme.textColor = 0xedd49c;
			DialogTheme.titleColor = 0xedd49c;
			DialogTheme.highlightColor = 0xe6bd7d;
			DialogTheme.fontFace = 0;
			DialogTheme.fontStyle = 0;
			
			AnimatedDialog.borderColor = 0xc89655;
			AnimatedDialog.fillColor = 0xe6bd7d;
			AnimatedDialog.textColor = 0;
			
			ImageLoader.fillColor = 0xedd49c;
			SaveStore.enabled = false;
			
			if (SaveStore.storePrefix == 1)
				TextInputField.defaultFont = FontRenderer.getInstance();
			else
				TextInputField.defaultFont = FontRenderer.getInstance(24);
			
			if (canvasWidth > 300) {
				ScrollBar.barWidth = 7;
				ScrollBar.thumbWidth = 7;
			}
			
			PagedTextView.selectionColor = 0xc8d9ed;
		}
		appViewer.setScreen(getPortlet());
	}

	public GameScreen getPortlet() {

		Settings settings = Settings.getInstance();

		// GraphicModeMenu is only offered on screens 300 pixels wide or less with settings mode 0.
		if (AppCanvas.getScreenWidth() <= 300 && settings.mode == 0) {
			return new GraphicModeMenu();
		} else {
			return getNextPage();
		}
	}

	public static GameScreen getNextPage() {
		new SplashRunner();
		SplashRunner.runSplash();
		
		// When ensureRecord reports true for record "m", AboutScreen2 comes first; otherwise the
		// shared HomeMenu instance is shown.
		if (SaveStore.ensureRecord("m"))
			return new AboutScreen2();
		else
			return HomeMenu.getInstance();
	}
}

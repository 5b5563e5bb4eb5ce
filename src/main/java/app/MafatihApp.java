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
import unnamed.PanelDialog;
import unnamed.ImageLoader;
import unnamed.GameCanvas2;
import unnamed.MenuView;
import unnamed.SystemFont;
import unnamed.DefaultFont;
import unnamed.DialogView;
import unnamed.ScrollBar;
import unnamed.TextDefaults;
import unnamed.AppConfig;
import unnamed.ActionBar;

/**
 * Application entry point that picks a display level from screen width, applies the low-memory
 * colour and font theme, then shows the first screen.
 */
public class MafatihApp extends Application {

	public void startApp() {
		
		appViewer = new AppCanvas();
		Display.getDisplay(this).setCurrent(appViewer);
		
		AppConfig.mode = 1;
		AppConfig.instance = new LocalTexts();
		
		Settings settings = Settings.getInstance();
		// Screens wider than 300 pixels are forced to level 2 with store prefix 2, so the level
		// checks below never enable low memory mode for them.
		if (AppCanvas.getScreenWidth() > 300) {
			SaveStore.storePrefix = 2;
			settings.level = 2;
			settings.setLevel(2);
		}
		
		// levels 0 and 1 run in low memory mode
		if (settings.level == 1 || settings.level == 0)
			hasLowMemory = true;
		
		// Every theme value below is applied only in low memory mode; other levels keep the
		// component defaults.
		if (hasLowMemory) {
			GameCanvas2.style = 0;
			GameCanvas2.textColor = 0xedd49c;
			GameCanvas2.borderColor = 0xddb372;
			GameCanvas2.shadowColor = 0xb68443;
			if (SaveStore.storePrefix == 1)
				GameCanvas2.fontSize = 27;
			else
				GameCanvas2.fontSize = 37;
			
			GameCanvas2.highlightColor = 0xe6bd7d;
			GameCanvas2.lineColor = 0xc89655;
			
			// The action bar background is a solid image exactly one bar high and as wide as the
			// canvas, filled with the same colour as fillColor.
			int canvasWidth = appViewer.getWidth();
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
			
			MenuView.style = 0;
			MenuView.highlightColor = 0xe6bd7d;
			MenuView.lineColor = 0xc89655;
			MenuView.textColor = 0xedd49c;
			
			PagedListView.style = 0;
			
			ActionHandler.textColor = 0xedd49c;
			ActionHandler.highlightColor = 0xe6bd7d;
			ActionHandler.lineColor = 0xc89655;
			PagedItemContainer.selectionColor = 0xddb372;
			
			// Scales the item height by the store prefix, so with prefix 2 a 20 pixel item becomes
			// 40 pixels.
			ActionHandler.itemHeight *= SaveStore.storePrefix;
			
			TextInputField.fontFace = 0;
			TextInputField.fontStyle = 0;
			TextInputField.backgroundColor = 0xbdbdbd;
			TextInputField.borderColor = 0xb68443;
			// Input height follows the prefix as well: 21 pixels at prefix 1 and 42 at prefix 2.
			TextInputField.height = 21 * SaveStore.storePrefix;
			
			// These assignments replace the background and border colours set just above, so only
			// these values take effect.
			TextInputField.backgroundColor = 0xddb372;
			TextInputField.borderColor = 0xc89655;
			
			DialogView.textColor = 0xedd49c;
			DialogView.titleColor = 0xedd49c;
			DialogView.highlightColor = 0xe6bd7d;
			DialogView.fontFace = 0;
			DialogView.fontStyle = 0;
			
			PanelDialog.lineColor = 0xc89655;
			PanelDialog.highlightColor = 0xe6bd7d;
			PanelDialog.textColor = 0;
			
			ImageLoader.fillColor = 0xedd49c;
			SaveStore.enabled = false;
			
			if (SaveStore.storePrefix == 1)
				TextDefaults.font = DefaultFont.getInstance();
			else
				TextDefaults.font = SystemFont.getInstance();
			
			if (canvasWidth > 300) {
				ScrollBar.barWidth = 7;
				ScrollBar.thumbWidth = 7;
			}
			
			PagedTextView.highlightColor = 0xc8d9ed;
		}
		appViewer.show(getPortlet());
	}

	public GameScreen getPortlet() {

		Settings settings = Settings.getInstance();

		// Only narrow screens at level 0 reach the setup screen; wide screens were already moved
		// to level 2 in startApp.
		if (AppCanvas.getScreenWidth() <= 300 && settings.level == 0) {
			return new SetupScreen();
		} else {
			return getNextPage();
		}
	}

	/**
	 * Loads shared data before building a menu, so both menus can rely on the loader having run.
	 */
	public static GameScreen getNextPage() {
		new Loader();
		Loader.load();
		
		if (SaveStore.enabled("m"))
			return new StartMenu();
		else
			return LevelMenu.getInstance();
	}
}

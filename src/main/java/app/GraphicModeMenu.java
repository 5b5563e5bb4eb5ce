/*
 * Lets the user choose between two display modes. In AppConfig.mode 1 the title and labels come
 * from inline code arrays rather than loadCodes, and in mode 0 an extra text view sits below the
 * two rows. A choice is stored in Settings, the splash sequence runs, and then AboutScreen2 opens
 * if the "m" record was just created, otherwise HomeMenu. onPause redraws the text view's region
 * when one exists.
 */
package app;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;
import sama.framework.app.SaveStore;

import unnamed.AppConfig;
import unnamed.BaseScreen;
import unnamed.FontRenderer;
import unnamed.ListEntry;
import unnamed.MessageEvent;
import unnamed.PagedListView;
import unnamed.Rect;
import unnamed.Settings;
import unnamed.SwipeListScreen;

public final class GraphicModeMenu extends BaseScreen {
	/**
	 * Created only in mode 0 and null otherwise, which is why onPause checks for null.
	 */
	private SwipeListScreen graphicsView;

	public final void onPause() {
		super.onPause();
		if (graphicsView != null) {
			graphicsView.redrawRegion(false);
		}
	}

	protected final void initMenu(PagedListView list) {
		list.setTextOnly(true);
		
		list.addItem(new ListEntry(0, 
		AppConfig.mode == 1 ?
		new short[]{-5, 71, 114, 97, 112, 104, 105, 99, 97, 108, -5}: AppConfig.instance
		.loadCodes(90)));
		list.addItem(new ListEntry(1, 
		AppConfig.mode == 1 ?
		new short[]{-5, 83, 105, 109, 112, 108, 101, -5}: AppConfig.instance
		.loadCodes(91)));
		
		// in mode 0 a text view is shown below the two choices
		if (AppConfig.mode == 0){
			short[] pictDef =
				new short[] {
				135, 131, -2, 115, 64, 131, 157, 48, 82, 60, -2, 83, 60, -2, 79,
				64, 119, 50, -2, 119, 70, 168, -2, 59, 66, 78, 168, 73, -2, 169, 149, 130, 169,
				51, -2, 67, 130, 73, -2, 169, 91, 128, 169, 131, -2, 135, 131, -2, 141, 168, 75,
				158, -2, 79, 130, 169, 91, 48, 82, 50, 22, -2, 161, 48, 94, 168, 73, -2, 137,
				106, 168, -2, 71, 50, -2, 135, 59, 134, -2, 65, -2, 137, 168, 131, 151, -2, 71,
				50, -2, 119, 64, 135, -2, 169, 129, -2, 79, 128, 49, 66, 60, -2, 18, 141, 168,
				75, 158, -2, 123, 168, 135, 61, 17, -2, 169, 123, 156, 90, 168, 135, 61, -2, 67, 70,
				168, 49, 48, 134, -2, 30, -2, 165, 130, 169, 51, -2, 157, 94, 48, 48, 130, -2, 65,
				111, 98, 48, 158, -2, 169, 129, 141, 168, 75, 158, -2, 79, 130, 169, 91, 48, 82,
				50, -2, 165, 60, -2, 123, 168, 135, 61, -2, 65, -2, 165, 168, 75, 98,
				82, 124, 22, -2, 165, 168, 49, 134, -2, 67, 130, 73, -2, 169, 91, 128, 169,
				131, -2, 131, 169, -2, 165, 60, -2, 107, 64, 131, -2, 83, 168, 71, 76,
				-2, 169, 129, -2, 131, 65, 51, -2, 79, 64, 119, 50, -2, 161, 168, 85, -2,
				83, 130, 135, 61, -2, 65, -2, 135, 65, 165, 168, 131, 61, -2, 67, 114,
				166, -2, 83, 66, 48, 134, 23
			};
			FontRenderer font = FontRenderer.getInstance();
			Graphics g = getGraphics();
			Rect area = new Rect(super.getContentArea());
			// the text starts below the two menu rows
			area.y += (this.list.rowHeight << 1) + 5;
			area.height -= (this.list.rowHeight << 1) + 5;
			graphicsView = new SwipeListScreen(g, area, pictDef, font, 0, true, null);
		}
	}

	public final void onItemSelected(MessageEvent evt) {
		Settings settings = Settings.getInstance();
		
		switch (list.getCurrentItem().itemId) {
			case 0:
				// Entry 0 dismisses the menu, stores mode 2 and clears the low-memory flag. Entry
				// 1 stores mode 1. Any other id changes no setting but still goes on to the
				// splash.
				dismiss();				
				settings.setMode(2);
				Application.hasLowMemory = false;
				break;
			case 1:
				settings.setMode(1);
				break;
			default:
				break;
		}
		
		// runSplash blocks, looping until its delay ends or the splash is touched, before the next
		// screen is chosen.
		new SplashRunner();
		SplashRunner.runSplash();
		// On the first run (record "m" was absent) the second about screen is shown, otherwise the
		// home screen.
		if (SaveStore.ensureRecord("m")) { 
			viewer.setScreen(new AboutScreen2());
		} else {
			viewer.setScreen(HomeMenu.getInstance());
		}
	}

	protected final void createCommands() {
		addCommand(new MessageEvent(1, AppConfig.instance.loadCodes(1)),
				1);
		// The same label is added as a command and also shown as the menu's default action.
		showMenu(new MessageEvent(1, AppConfig.instance.loadCodes(1)));
	}

	protected final Rect getContentArea() {
		Rect rect = new Rect(super.getContentArea());
		// Content starts 5 pixels lower; the text view in initMenu starts from the unshifted
		// area of super.
		rect.y += 5;
		return rect;
	}

	public GraphicModeMenu() {
		// In mode 1 the title is an inline code array; otherwise it is loaded with loadCodes(89).
		super(AppConfig.mode == 1 ? new short[] {
				-5, 83, 101, 108, 101, 99, 116, 71, 114, 97, 112,
				104, 105, 99, 77, 111, 100, 101, -5,
			} : AppConfig.instance.loadCodes(89), (byte) 0);
	}
}

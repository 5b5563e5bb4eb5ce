/*
 * Lists up to five pages by label, each titled through HomeMenu.getPageTitle. In mode 1 the fifth
 * page is left out and the title and command labels are swapped for the mode's own code arrays.
 * The constructor stores the newest instance in a static field, so the static getters can read the
 * current entry for SearchScreen. Back goes to HomeMenu, and search opens a SearchScreen that
 * returns here.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.AppConfig;
import unnamed.BaseScreen;
import unnamed.ListEntry;
import unnamed.MessageEvent;
import unnamed.PagedListView;

public final class MainMenu extends BaseScreen {
	/**
	 * Set by the constructor; the static getters read its list, so a MainMenu must have been built
	 * before they are called.
	 */
	private static MainMenu instance = null;

	public final void onItemSelected(MessageEvent command) {
		switch (command.getType()) {
			case 1 :
				this.viewer.setScreen(HomeMenu.getInstance());
				return;
			case 2 :
				this.viewer.setScreen(new SearchScreen(this));
				return;
			// Command types other than 1 and 2 do nothing.
			default :
		}
	}

	protected final void initMenu(PagedListView list) {
		// Entries carry only a label, which getSelectedTitle uses to look the page data up again.
		list.setIconsEnabled(false);
		list.addItem(new ListEntry(0, null,
				HomeMenu.getPageTitle("ad/ad"), "ad/ad"));
		list.addItem(new ListEntry(1, null,
				HomeMenu.getPageTitle("am/am"), "am/am"));
		list.addItem(new ListEntry(2, null,
				HomeMenu.getPageTitle("zi/zi"), "zi/zi"));
		list.addItem(new ListEntry(3, null,
				HomeMenu.getPageTitle("mo/mo"), "mo/mo"));
		// the fifth entry is left out in mode 1
		if (AppConfig.mode != 1) {
			list.addItem(new ListEntry(4, null,
					HomeMenu.getPageTitle("ha/ha"), "ha/ha"));
		}
	}

	protected final void paintContent(Graphics g) {
		short[] title =  new short[] { 169, 67, 156, 136, 168, 167, -2, 71, 140, 134, 65, 135, 61, -2, 149, 122, 156, 148, 64, -2, 23, 23, 23};
		// alternative title in mode 1
		if (AppConfig.mode == 1){
			title = new short[] {141, 134, 135, -2, 71, 148, 168, 77, -2, 169, 75, 164, 140, 154, -2, 23, 23, 23};
		}
		titleChars = title;
		super.paintContent(g);
	}

	protected final void createCommands() {
		// alternative labels in mode 1
		short[] backLabel = new short[] { 165, 168, 129, 79, 118, 158};
		short[] searchLabel = new short[] {169, 67, 156, 136, 168, 167};
		
		if (AppConfig.mode == 1){
			backLabel = new short[] {131, 149, 64, 101};
			searchLabel = new short[] {157, 140, 134, 49, 134};
		}
		
		addCommand(new MessageEvent(1, backLabel),
				0);//back
		addCommand(new MessageEvent(2, searchLabel),
				1); //search
		// The search command is also shown as the default menu action.
		showMenu(new MessageEvent(2, searchLabel));
	}

	public static short[] getSelectedTitle() {
		return HomeMenu.getPageTitle(instance.list.getCurrentItem()
				.label);
	}

	public static String getSelectedName() {
		return instance.list.getCurrentItem().label;
	}

	public MainMenu() {
		super(null, (byte) 0);
		instance = this;
	}
}

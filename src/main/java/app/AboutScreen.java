/*
 * Lists the stored bookmarks as two-line items and lets the user open or delete one. attachPage
 * reads every entry from BookmarkStore into sections. Open rebuilds an ItemScreen for the entry's
 * group and hands it to a ReaderScreen scrolled to the saved position. Delete opens a
 * ViewController menu with this screen as listener, and its finish call then removes the current
 * bookmark from the store and from the list.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.ViewController;
import sama.framework.app.FinishListener;

import unnamed.PageHostScreen;
import unnamed.MessageEvent;
import unnamed.ActionHandler;
import unnamed.Section;
import unnamed.BookmarkStore;
import unnamed.ItemScreen;
import unnamed.DualTextItem;
import unnamed.AppConfig;

public final class AboutScreen extends PageHostScreen implements FinishListener {

	private MessageEvent openItem;

	private Vector sections;

	private MessageEvent deleteItem;

	private MessageEvent backItem;

	private MessageEvent optionsItem;

	public AboutScreen() {
		super(AppConfig.instance.loadCodes(22), (byte) 0);
	}

	protected final void createCommands() {
		backItem = new MessageEvent(0, AppConfig.instance.loadCodes(13), "/gfx/ret.bin");
		optionsItem = new MessageEvent(1, AppConfig.instance.loadCodes(12), "/gfx/op.bin");
		addCommand(backItem, 0);
		addCommand(optionsItem, 1);
		openItem = new MessageEvent(2, AppConfig.instance.loadCodes(33));
		addCommand(openItem, 1);
		showMenu(openItem);
		deleteItem = new MessageEvent(3, AppConfig.instance.loadCodes(20));
		// With an empty list, the delete command is left out because there is nothing to act on.
		if (page != null && page.getCount() == 0)
			return;
		addCommand(deleteItem, 1);
	}

	protected final void attachPage(ActionHandler container) {
		// List item indices match positions in sections, which lets onItemSelected and finish map a
		// selected index back to its section.
		sections = BookmarkStore.getInstance().getAllEntries();
		for (int i = 0; i < sections.size(); i++) {
			Section section = (Section) sections.elementAt(i);
			container.addComponent(new DualTextItem(i, section.title, section.text));
		}
	}

	public final void onItemSelected(MessageEvent event) {
		// Type 1, the options command, has no case and does nothing here.
		switch (event.getType()) {
		case 0:
			viewer.setScreen(HomeMenu.getInstance());
			break;
		case 2:
			if (page.getCount() == 0)
				break;
			// The ReaderScreen gets this screen as its return screen and no search screen, so its
			// back command comes here; showRange runs after setScreen, once the reader is current.
			Section section = (Section) sections.elementAt(page.getCurrent().index);
			ItemScreen cursorScreen = ItemScreen.createSection(section.group);
			cursorScreen.ensureInitialized();
			cursorScreen.setSelectedIndex(section.entryId);
			ReaderScreen nextScreen = new ReaderScreen(cursorScreen, null, null,
					this);
			viewer.setScreen(nextScreen);
			nextScreen.showRange(section.firstIndex, section.offset);
			break;
		case 3:
			if (page.getCount() == 0)
				break;
			// Without a screen object the menu gets a null header image.
			Image header = screen == null ? null : screen.getTempImage();
			setImage(header);
			viewer.setScreen(new ViewController(header, this,
					this, false).getMenu());
			break;
		}
	}

	public final void finish() {
		// Removes the store entry first, then the list row; reset and refresh then redraw the
		// shortened list.
		Section section = (Section) sections.elementAt(page.getCurrent().index);
		BookmarkStore.getInstance().removeBookmark(0, section.group, section.id);
		page.removeSelected();
		page.reset();
		refresh();
	}
}

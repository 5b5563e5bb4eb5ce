package app;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.EulaViewScreen;
import sama.framework.app.FinishListener;

import unnamed.PageHostScreen;
import unnamed.MessageEvent;
import unnamed.ActionHandler;
import unnamed.Section;
import unnamed.BookmarkStore;
import unnamed.ItemScreen;
import unnamed.ListItem;
import unnamed.AppConfig;

/**
 * Lists stored bookmark sections and lets the user open one in the reader or delete the selected
 * entry.
 */
public final class AboutScreen extends PageHostScreen implements FinishListener {

	private MessageEvent chapterItem;

	private Vector sections;

	private MessageEvent extraItem;

	public AboutScreen() {
		super(AppConfig.instance.loadCodes(22), (byte) 0);
	}

	protected final void initCommands() {
		backItem = new MessageEvent(0, AppConfig.instance.loadCodes(13), "/gfx/ret.bin");
		optionsItem = new MessageEvent(1, AppConfig.instance.loadCodes(12), "/gfx/op.bin");
		addCommand(backItem, 0);
		addCommand(optionsItem, 1);
		chapterItem = new MessageEvent(2, AppConfig.instance.loadCodes(33));
		addCommand(chapterItem, 1);
		setCenterCommand(chapterItem);
		extraItem = new MessageEvent(3, AppConfig.instance.loadCodes(20));
		// With an empty list, the extra command is left out because there is nothing to act on.
		if (page != null && page.size() == 0)
			return;
		addCommand(extraItem, 1);
	}

	protected final void populate(ActionHandler container) {
		BookmarkStore store = BookmarkStore.getInstance();
		// List item indices match positions in sections, which lets onCommand and onFinish map a
		// selected index back to its section.
		sections = store.getAllEntries();
		for (int i = 0; i < sections.size(); i++) {
			Section section = (Section) sections.elementAt(i);
			ListItem item = new ListItem(i, section.title, section.text);
			container.add(item);
		}
	}

	public final void onCommand(MessageEvent event) {
		switch (event.getType()) {
		case 0:
			viewer.show(LevelMenu.getInstance());
			break;
		case 2:
			if (page.size() == 0)
				break;
			// The size check above guarantees there is a selected item to look up.
			Section section = (Section) sections.elementAt(page.getSelected().index);
			ItemScreen cursorScreen = ItemScreen.load(section.chapterId);
			cursorScreen.prepare();
			cursorScreen.setSection(section.sectionIndex);
			ReaderScreen nextScreen = new ReaderScreen(cursorScreen, null, null,
					this);
			viewer.show(nextScreen);
			// The range can only be shown once the screen is displayed, because show creates the
			// page.
			nextScreen.showRange(section.startLine, section.endLine);
			break;
		case 3:
			if (page.size() == 0)
				break;
			Image header = icon == null ? null : icon.copy();
			renderTo(header);
			EulaViewScreen viewScreen = new EulaViewScreen(header, this,
					this, false);
			viewer.show(viewScreen.getScreen());
			break;
		}
	}

	/**
	 * Called after the confirmation screen finishes; removes the selected bookmark from the store
	 * and from the list so the two stay in step.
	 */
	public final void onFinish() {
		int n = page.getSelected().index;
		Section section = (Section) sections.elementAt(n);
		BookmarkStore bookmarks = BookmarkStore.getInstance();
		bookmarks.removeBookmark(0, section.chapterId, section.id);
		page.removeSelected();
		page.update();
		refresh();
	}
}

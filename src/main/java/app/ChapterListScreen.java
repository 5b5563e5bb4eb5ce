/*
 * Lists the bookmark sections stored for the owner reader's current mode and id, one row per
 * Section. Choosing a row rebuilds that section's ItemScreen, selects its entry and scrolls the
 * owner to the stored range. Delete opens a ViewController; when it finishes, the bookmark is
 * removed from the store and from the page, and the owner reloads its bookmarks. The items vector
 * is filled only in attachPage, so that must run before any selection.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.FinishListener;
import sama.framework.app.ViewController;

import unnamed.ActionHandler;
import unnamed.AppConfig;
import unnamed.BookmarkStore;
import unnamed.DualTextItem;
import unnamed.ItemScreen;
import unnamed.MessageEvent;
import unnamed.PageHostScreen;
import unnamed.Section;

public final class ChapterListScreen extends PageHostScreen
		implements
			FinishListener {
	/**
	 * Reader screen that this list returns to and that reloads its bookmarks after a deletion.
	 */
	private final ReaderScreen owner;
	private MessageEvent backCommand;
	private MessageEvent optionCommand;
	private MessageEvent selectCommand;
	private MessageEvent deleteCommand;
	/**
	 * Sections in page order; a page item's index is its position here.
	 */
	private Vector items;

	protected final void createCommands() {
		backCommand = new MessageEvent(0,
				AppConfig.instance.loadCodes(13), "/gfx/ret.bin");
		optionCommand = new MessageEvent(1,
				AppConfig.instance.loadCodes(12), "/gfx/op.bin");
		addCommand(backCommand,
				0);
		addCommand(optionCommand,
				1);

		selectCommand = new MessageEvent(2,
				AppConfig.instance.loadCodes(33));
		addCommand(selectCommand,
				1);
		showMenu(selectCommand);

		deleteCommand = new MessageEvent(3,
				AppConfig.instance.loadCodes(20));

		// With an empty list the delete command is left out.
		if (this.page != null && this.page.getCount() == 0) {
			return;
		}
		addCommand(deleteCommand,
				1);
	}

	protected final void attachPage(ActionHandler page) {
		this.items = BookmarkStore.getInstance().findEntries(this.owner.itemScreen.mode,
				this.owner.itemScreen.getCurrentId());
		for (int i = 0; i < this.items.size(); ++i) {
			Section section = (Section) this.items.elementAt(i);
			// The loop index becomes the item index, which onItemSelected and finish pass to
			// elementAt.
			page.addComponent(new DualTextItem(i, section.title,
					section.text));
		}
	}

	public final void onItemSelected(MessageEvent command) {
		Section section;
		switch (command.getType()) {
			case 0 :
				this.viewer.setScreen(this.owner);
				return;
			default :
				return;
			case 2 :
				if (this.page.getCount() == 0) {
					return;
				}
				section = (Section) this.items
						.elementAt(this.page.getCurrent().index);
				ItemScreen itemScreen;
				(itemScreen = ItemScreen.createSection(section.group)).ensureInitialized();
				itemScreen.setSelectedIndex(section.entryId);
				this.viewer.setScreen(this.owner);
				this.owner.showRange(section.firstIndex, section.offset);
				return;
			case 3 :
				if (this.page.getCount() == 0) {
					return;
				}
				// The current view is captured into a temporary image that the controller's menu
				// is drawn over.
				Image image = this.screen == null
						? null
						: this.screen.getTempImage();
				this.setImage(image);
				this.viewer.setScreen(new ViewController(image,
						this, this, false).getMenu());
		}
	}

	/**
	 * Called after the view controller closes: removes the section under the cursor from the store
	 * and its row from the page, then relays out and refreshes.
	 */
	public final void finish() {
		// The section is looked up before removeSelected drops the row, so the store deletes the
		// entry that was under the cursor.
		Section section = (Section) this.items.elementAt(this.page.getCurrent().index);
		BookmarkStore.getInstance().removeBookmark(0, section.group,
				section.id);
		this.page.removeSelected();
		this.page.reset();
		this.page.layout();
		this.refresh();
		this.owner.loadBookmarks(false);
	}

	public ChapterListScreen(ReaderScreen owner) {
		super(AppConfig.instance.loadCodes(22), (byte) 0);
		this.owner = owner;
	}
}

package app;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import sama.framework.app.FinishListener;
import sama.framework.app.ViewController;

import unnamed.ActionHandler;
import unnamed.AppConfig;
import unnamed.BookmarkStore;
import unnamed.ChapterEntry;
import unnamed.ItemScreen;
import unnamed.MessageEvent;
import unnamed.PageHostScreen;
import unnamed.Section;

/**
 * Lists bookmark sections for the owner's chapter and verse and lets the user open one.
 */
public final class ChapterListScreen extends PageHostScreen
		implements
			FinishListener {
	private final ResultScreen owner;
	private MessageEvent selectCommand;
	private MessageEvent viewCommand;
	private Vector items;

	protected final void addCommands() {
		backCommand = new MessageEvent(0,
				AppConfig.instance.loadCodes(13), "/gfx/ret.bin");
		optionCommand = new MessageEvent(1,
				AppConfig.instance.loadCodes(12), "/gfx/op.bin");
		addCommand(backCommand,
				1 - 1);
		addCommand(optionCommand,
				2 - 1);

		selectCommand = new MessageEvent(2,
				AppConfig.instance.loadCodes(33));
		addCommand(selectCommand,
				2 - 1);
		setCommand(selectCommand);

		viewCommand = new MessageEvent(3,
				AppConfig.instance.loadCodes(20));

		// With an empty list the view command is left out.
		if (this.list != null && this.list.getCount() == 0) {
			return;
		}
		addCommand(viewCommand,
				2 - 1);
	}

	protected final void attachPage(ActionHandler page) {
		BookmarkStore store = BookmarkStore.getInstance();
		this.items = store.findEntries(this.owner.chapter.surah,
				this.owner.chapter.getVerse());
		for (int i = 0; i < this.items.size(); ++i) {
			Section section = (Section) this.items.elementAt(i);
			page.addComponent(new ChapterEntry(i, section.title,
					section.text));
		}
	}

	public final void onCommand(MessageEvent command) {
		Section section;
		switch (command.getType()) {
			case 0 :
				this.viewer.attach(this.owner);
				return;
			default :
				return;
			case 2 :
				if (this.list.getCount() == 0) {
					return;
				}
				// The cursor index matches the position in items because entries were added in the
				// same order.
				section = (Section) this.items
						.elementAt(this.list.getCursor().index);
				ItemScreen itemScreen;
				(itemScreen = ItemScreen.forX(section.x)).load();
				itemScreen.select(section.y);
				this.viewer.attach(this.owner);
				// The owner is attached before its size is set from the section.
				this.owner.setSize(section.width, section.height);
				return;
			case 3 :
				if (this.list.getCount() == 0) {
					return;
				}
				Image image = this.style == null
						? null
						: this.style.getImage();
				this.setImage(image);
				this.viewer.attach(new ViewController(image,
						this, this, false).getMenu());
		}
	}

	/**
	 * Called after the view controller closes: removes the section under the cursor, then relays
	 * out and refreshes.
	 */
	public final void finish() {
		int index = this.list.getCursor().index;
		Section section = (Section) this.items.elementAt(index);
		BookmarkStore store;
		(store = BookmarkStore.getInstance()).removeBookmark(0, section.x,
				section.id);
		this.list.reset();
		this.list.layout();
		this.refresh();
		this.owner.setDirty(false);
	}

	public ChapterListScreen(ResultScreen owner) {
		super(AppConfig.instance.loadCodes(22), (byte) 0);
		this.owner = owner;
	}
}

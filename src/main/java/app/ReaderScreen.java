/*
 * Shows the text of the item selected in an ItemScreen as one SwipeListScreen inside a ScrollList,
 * laid out with the font size from Settings. Keys and swipes scroll it by line or by page. The
 * command sequence 4, 5, 6 stores marked spans in BookmarkStore, and loadBookmarks draws them back
 * onto the page. For the go-to-page dialog this screen is also the dialog body, so paint, onKey,
 * onCommand and onPointer all work on pageNumberField. Auto-scroll runs on its own thread and
 * shares running and stopRequested with cancelScroll, which each command, key and press calls
 * first.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

import unnamed.MessageEvent;
import unnamed.PagedTextView;
import unnamed.FontRenderer;
import unnamed.GlyphFont;
import unnamed.SwipeListScreen;
import unnamed.ViewScreen;
import unnamed.TextRenderer;
import unnamed.TextSpan;
import unnamed.BookmarkStore;
import unnamed.Settings;
import unnamed.ItemHost;
import unnamed.ScrollList;
import unnamed.AnimatedDialog;
import unnamed.ItemScreen;
import unnamed.SettingsPanel;
import unnamed.Delay;
import unnamed.Renderable;
import unnamed.ClipSaver;
import unnamed.Rect;
import unnamed.AppConfig;
import unnamed.ActionBar;

/**
 * Paged text reader with bookmark marking, a go-to-page dialog, swipe paging and timed
 * auto-scroll.
 */
public final class ReaderScreen extends ViewScreen implements ItemHost, Renderable, Runnable {

	private MessageEvent bookmarkItem;

	private MessageEvent confirmMarkItem;

	private MessageEvent saveBookmarkItem;

	private MessageEvent cancelMarkItem;

	/**
	 * Set while an auto-scroll thread is alive, so the command starts no second thread.
	 */
	private boolean running;

	private boolean stopRequested;

	private MessageEvent goToPageItem;

	private MessageEvent bookmarkListItem;

	private MessageEvent autoScrollItem;

	/**
	 * When set, back returns here instead of to returnScreen, and selectionPath marks a match to
	 * scroll to.
	 */
	private SearchScreen searchScreen = null;

	private int[] selectionPath = null;

	private GameScreen returnScreen = null;

	/**
	 * Holds textLayout only when a search match exists; buildContent then highlights selectionPath
	 * in it.
	 */
	private SwipeListScreen pagedList;

	public final ItemScreen itemScreen;

	private SwipeListScreen textLayout;

	/**
	 * lastPage stays -1 until the down key first needs it; initContent resets it for each new
	 * layout.
	 */
	private int linesPerPage, lineHeight, lastPage = -1;

	private SettingsPanel pageNumberField;

	private AnimatedDialog goToPageDialog;

	private MessageEvent backItem;

	private MessageEvent optionsItem;

	/**
	 * True also draws the title; paint clears it and invalidate sets it again.
	 */
	private boolean fullRepaint = true;

	public ReaderScreen(ItemScreen itemScreen, SearchScreen searchScreen,
			int[] selectionPath, GameScreen returnScreen) {
		super(null, (byte) 0);
		this.itemScreen = itemScreen;
		this.searchScreen = searchScreen;
		this.selectionPath = selectionPath;
		this.returnScreen = returnScreen;
	}

	protected final void createCommands() {
		// Label glyph codes for the go-to-page command; mode 1 uses a different glyph sequence.
		short[] goToPageLabel = { 165, 130, 65, -2, 165, 60, -2, 137, 108, 23, 23, 23 };
		if (AppConfig.mode == 1)
			goToPageLabel = new short[] { 169, 75, 168, 67, 156, 86, 168, 77, -2,
									169, 75, 50, -2, 169, 75, 122, 106, 130 };

		backItem = new MessageEvent(0, AppConfig.instance.loadCodes(13));
		optionsItem = new MessageEvent(1, AppConfig.instance.loadCodes(12));
		goToPageItem = new MessageEvent(2, goToPageLabel);
		bookmarkListItem = new MessageEvent(8, AppConfig.mode == 0 ? new short[] {
				67, 118, 168, 67, 60, -2, 59, 168, 55, -2, 115, 90, 140, 60 }
				: AppConfig.instance.loadCodes(22));
		bookmarkItem = new MessageEvent(4, AppConfig.instance.loadCodes(30));
		confirmMarkItem = new MessageEvent(5, AppConfig.instance.loadCodes(28));
		saveBookmarkItem = new MessageEvent(6, AppConfig.instance.loadCodes(29));
		cancelMarkItem = new MessageEvent(7, AppConfig.instance.loadCodes(0));
		autoScrollItem = new MessageEvent(3, AppConfig.instance.loadCodes(31));

		setupCommands();
	}

	private void setupCommands() {
		// Building the page here means it exists before any command handler or key handler uses
		// it.
		if (page == null) {
			buildContent();
		}
		clearCommands();
		addCommand(backItem, 0);
		addCommand(optionsItem, 1);
		addCommand(bookmarkItem, 1);
		addCommand(bookmarkListItem, 1);
		addCommand(autoScrollItem, 1);
		// The go-to-page command is only offered at store prefix 1.
		if (SaveStore.storePrefix == 1)
			addCommand(goToPageItem, 1);
	}

	/**
	 * Creates the page view, lays out the text and applies the stored
	 * bookmarks and the search selection.
	 */
	protected final void buildContent() {
		if (page != null) {
			return;
		}

		page = new ScrollList((buffered ? offscreenImage.getGraphics() : getGraphics()),
				getContentBounds(), screen == null ? null : screen.backBuffer);
		page.enableScrollBar(1);
		if (verticalLayout) {
			page.setHorizontal();
		}
		initContent();
		loadBookmarks(false);

		// The match is highlighted only after initContent has set pagedList; the colour is
		// PagedTextView.selectionColor without a screen object and a fixed light colour with one.
		if (pagedList != null) {
			pagedList.select(selectionPath, screen == null ? PagedTextView.selectionColor : 0xffecb0);
		}
	}

	protected final void initContent() {
		if (verticalLayout) {
			setVerticalLayout(true);
		}
		if (verticalLayout) {
			page.setHorizontal();
		}
		lastPage = -1;
		StringBuffer letters = itemScreen.readContent();

		// Font size 0 uses the default font, 1 a size-24 font and any other value a size-16 font.
		int fontStyle = Settings.getInstance().getFontSize();

		GlyphFont font = null;
		if (fontStyle == 0)
			font = FontRenderer.getInstance();
		else if (fontStyle == 1)
			font = FontRenderer.getInstance(24);
		else
			font = FontRenderer.getInstance(16);
		short[] lines = font.encodeWithFlag(letters, true);

		textLayout = new SwipeListScreen(getGraphics(),
				getContentBounds(), lines, font, 0, true,
				screen == null ? null : screen.backBuffer);
		// The default scroll step is two text rows; for a font 12 pixels high it is 24.
		ScrollList.scrollStep = font.height << 1;
		Rect pageArea = new Rect(getContentBounds());
		if (verticalLayout) // swap viewport/buffer size
		{
			pageArea.width = pageArea.height;
			pageArea.height = getContentBounds().width;
		}
		pagedList = null;
		page.addItem(textLayout);
		lineHeight = textLayout.getRowHeight() + textLayout.itemGap;
		// Lines per page round down: with a 300-pixel page height, margin 5 and rows of 14 plus
		// gap 2, (300 - 10) / 16 gives 18.
		linesPerPage = (pageArea.height - 2 * PagedTextView.margin) / lineHeight;
		if (searchScreen != null && selectionPath != null) {
			// The view starts two entries above the match so it is not on the top line; a match at
			// entry 0, 1 or 2 leaves the view where it is.
			int trg = textLayout.findIndex(selectionPath[0]);
			if (trg > 2) {
				goToPage(trg - 2);
			}
			pagedList = textLayout;
		} else {
			textLayout.selectDefault(null);
		}
	}

	public final void paint() {
		Graphics g = getGraphics();
		ClipSaver clipSaver = new ClipSaver(getGraphics());
		// On partial repaints the background is redrawn only from the content top down, which
		// keeps the title as it is.
		if (!fullRepaint) {
			clipSaver.clipTo(new Rect(0, getContentBounds().y, contentWidth,
					fullHeight));
		}
		// Low memory mode fills a plain colour; otherwise the saved back buffer is copied in.
		if (lowMemory) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, contentWidth, fullHeight);
		} else {
			g.drawRegion(screen.backBuffer, 0, 0, contentWidth, contentHeight, 0, 0, 0,
					Graphics.LEFT | Graphics.TOP);
		}

		if (!fullRepaint) {
			clipSaver.restore();
		}
		if (fullRepaint) {
			drawTitle(g);
		}
		fullRepaint = false;
		paintContent(g);
		actionBar.paint(g);
		// Narrow screens show the current page number at the bottom, as in « 3 », except while
		// marking.
		if (contentWidth < 300 && !page.selectionMode) {
			TextRenderer smallFont = ActionBar.renderer;
			if (!lowMemory)
				smallFont.setColorStyle(0xfeffcf);
			int pageNr = getCurrentPage();
			StringBuffer str = new StringBuffer("\u00ab ");
			str.append(new Integer(pageNr).toString());
			str.append(" \u00bb");
			smallFont.drawCentered(g, screenHeight(), screenWidth() / 2, smallFont.encodeBuffer(str));
		}

	}

	private int getCurrentPage() {
		return page.computeVisibleCount(0, textLayout);
	}

	public final void onItemSelected(MessageEvent event) {
		// Any command first stops auto-scroll.
		cancelScroll();
		switch (event.getType()) {
		case 0:
			if (searchScreen == null) {
				viewer.setScreen(returnScreen);
			} else {
				viewer.setScreen(searchScreen);
			}
			break;
		// Opens a dialog for entering a target page. The page-number field is created lazily in paint, so
		// its activate() below depends on the dialog having painted first.
		case 2:
			cancelScroll();
			short[] cancelLabel = AppConfig.instance.loadCodes(0);
			short[] applyLabel = AppConfig.instance.loadCodes(10);
			MessageEvent applyItem = new MessageEvent(1, applyLabel);
			MessageEvent cancelItem = new MessageEvent(0, cancelLabel);
			// With a screen object the page draws into a temporary image, which becomes the
			// dialog's background; onShowNotify sets the page back to the display graphics
			// afterwards.
			Image imgHeader = null;
			if (screen != null) {
				imgHeader = screen.getTempImage();
				setImage(imgHeader);
				page.setGraphics(imgHeader.getGraphics());
			}
			// A field kept from an earlier dialog is emptied; on the first dialog it is still null
			// here.
			if (pageNumberField != null)
				pageNumberField.setText(new StringBuffer());
			// The dialog height follows the prefix: 110 at prefix 1, 185 at prefix 2. paint
			// uses the same numbers for its offset.
			if (SaveStore.storePrefix == 1)
				goToPageDialog = new AnimatedDialog(imgHeader, 110, this, cancelItem,
						applyItem, null, applyItem, false);
			else
				goToPageDialog = new AnimatedDialog(imgHeader, 185, this, cancelItem,
						applyItem, null, applyItem, false);
			viewer.setScreen(goToPageDialog);
			pageNumberField.activate();
			break;
		// Scrolls the text by itself until a key, a tap or the end of the text stops it.
		case 3:
			if (!running) {
				stopRequested = false;
				running = true;
				new Thread(this).start();
			}
			break;
		// Enters marking mode with cancel and confirm commands; if selectNext finds nothing to
		// select, the normal commands return at once.
		case 4:
			clearCommands();
			addCommand(cancelMarkItem, 0);
			addCommand(confirmMarkItem, 1);
			refreshBar();
			showMenu(confirmMarkItem);
			if (!page.selectNext()) {
				clearCommands();
				setupCommands();
				refreshBar();
				refresh();
				break;
			}
			break;
		// Confirming leaves only the save command and fixes the current selection.
		case 5:
			clearCommands();
			addCommand(saveBookmarkItem, 1);
			showMenu(saveBookmarkItem);
			refreshBar();
			refresh();
			page.commitSelection();
			break;
		// Stores the collected spans with the current scroll position, which AboutScreen later
		// passes to showRange. Only the first span supplies the preview text, cut to 54 characters
		// plus "..." when longer than 55, so an 80-character span becomes 57 characters. The label
		// is the section name in parentheses followed by the current item label.
		case 6:
			Vector list = null;
			if ((list = page.collectStates()).size() > 0) {
				PagedTextView line = page.findActionItem();
				TextSpan bookmarkSpan = (TextSpan) list.elementAt(0);
				String bookmarkText = line.getText(bookmarkSpan.firstIndex,
						bookmarkSpan.lastIndex);
				if (bookmarkText.length() > 55) {
					bookmarkText = new StringBuffer()
							.append(bookmarkText.substring(0, 54)).append("...")
							.toString();
				}
				String bookmarkLetters = new StringBuffer().append("(")
						.append(ItemScreen.getSectionName(itemScreen.mode))
						.append(") ").append(itemScreen.getCurrentLabel())
						.toString();
				BookmarkStore.getInstance().addBookmark(0, itemScreen.mode,
						itemScreen.getCurrentId(), page.getFirstIndex(),
						page.getOffset(), bookmarkLetters,
						bookmarkText, list);
				// loadBookmarks(true) redraws all marks, including the new one, and leaves marking
				// mode.
				loadBookmarks(true);
				refresh();
			}
			break;
		case 7:
			clearCommands();
			setupCommands();
			refreshBar();
			page.clearSelectionMode();
			refresh();
			break;
		case 8:
			cancelScroll();
			viewer.setScreen(new ChapterListScreen(this));
			break;
		}
	}

	public final void invalidate() {
		fullRepaint = true;
	}

	/**
	 * Coming back from a dialog or another screen, the page draws on the display again and the
	 * whole screen is repainted.
	 */
	public final void onShowNotify() {
		super.onShowNotify();
		page.setGraphics(getGraphics());
		invalidate();
	}

	private void goToPage(int pageNum) {
		page.scrollToItem(textLayout, pageNum);
	}

	public final void showRange(int firstIndex, int offset) {
		page.setScrollPosition(firstIndex, offset);
		paint();
		flushAll();
	}

	public final boolean onKeyEvent(int keyCode, boolean firedRepeatedly) {
		cancelScroll();
		// In marking mode the page handles keys first; low memory mode needs an explicit refresh
		// to show the change.
		if (page.selectionMode && page.handleKey(keyCode, firedRepeatedly)) {
			if (lowMemory) {
				refresh();
			}
			return true;
		}
		if (page.selectionMode) {
			return super.onKeyEvent(keyCode, firedRepeatedly);
		}
		// In horizontal layout -4 and -3, which the swipes send, scroll one line as -1 and -2,
		// while -1 and -2 themselves scroll a full page; with 16-pixel lines and 18 lines a page
		// step is 288 pixels.
		if (!verticalLayout) {
			switch (keyCode) {
			case -4:
				cancelScroll();
				ScrollList.scrollStep = lineHeight;
				super.onKeyEvent(-1, firedRepeatedly);
				return true;
			case -3:
				cancelScroll();
				ScrollList.scrollStep = lineHeight;
				super.onKeyEvent(-2, firedRepeatedly);
				return true;
			case -1:
				cancelScroll();
				ScrollList.scrollStep = lineHeight * linesPerPage;
				super.onKeyEvent(-1, firedRepeatedly);
				return true;
			case -2:
				cancelScroll();
				// The last page is computed once per layout and cached.
				if (lastPage == -1)
					lastPage = textLayout.getEntryCount() - linesPerPage + 1;
				// With 100 entries and 18 lines per page lastPage is 83, and from there the down
				// key does nothing.
				if (getCurrentPage() >= lastPage) // LAST PAGE
					return true;
				ScrollList.scrollStep = lineHeight * linesPerPage;
				super.onKeyEvent(-2, firedRepeatedly);
				return true;
			}
		}
		return super.onKeyEvent(keyCode, firedRepeatedly);
	}

	/**
	 * Start coordinate of a drag, y in vertical layout and x otherwise; 0 means no drag is
	 * pending, and it is reset after a swipe so one drag moves only one step.
	 */
	private int dragAnchorX;

	public final boolean onPointerPressed(int pointerX, int pointerY) {
		cancelScroll();
		if (verticalLayout) {
			dragAnchorX = pointerY;
		} else {
			dragAnchorX = pointerX;
		}
		return super.onPointerPressed(pointerX, pointerY);
	}

	public final boolean onPointerDragged(int pointerX, int pointerY) {
		if (dragAnchorX == 0)
			return false;
		// A swipe needs a drag of more than a quarter of the screen; on a 240-pixel-wide screen
		// that is over 60 pixels.
		if (verticalLayout) {
			if (pointerY - dragAnchorX > fullHeight / 4) {
				dragAnchorX = 0;
				onKeyEvent(-1, false);
				return false;
			}

			if (dragAnchorX - pointerY > fullHeight / 4) {
				dragAnchorX = 0;
				onKeyEvent(-2, false);
				return false;
			}
		} else {
			// Dragging right sends -4 and dragging left sends -3, the one-line steps of
			// onKeyEvent.
			if (pointerX - dragAnchorX > contentWidth / 4) {
				dragAnchorX = 0;
				onKeyEvent(-4, false);
				return false;
			}

			if (dragAnchorX - pointerX > contentWidth / 4) {
				dragAnchorX = 0;
				onKeyEvent(-3, false);
				return false;
			}
		}
		return super.onPointerDragged(pointerX, pointerY);
	}

	/**
	 * Asks a running auto-scroll to stop; it ends within its next step.
	 */
	public final void cancelScroll() {
		stopRequested = true;
		// Restores the default scroll step of 20; the key branches set their own step before
		// scrolling.
		ScrollList.scrollStep = 20;
		page.stopScrolling();
	}

	/**
	 * Shows the scroll bar, then every 500 ms scrolls 10 units until stopRequested is set or
	 * scrollDown reports that the end was reached.
	 */
	public final void run() {
		page.scrollBarVisible = true;
		while (!stopRequested) {
			Delay.pause(500, this);
			if (!page.scrollDown(10, true)) {
				running = false;
				return;
			}
		}
		page.scrollBarVisible = false;
		running = false;
	}

	public final boolean isDone() {
		return stopRequested;
	}

	protected final void drawTitle(Graphics g) {
		titleChars = itemScreen.getCurrentTitleChars();
		super.drawTitle(g);
	}

	/**
	 * Clears the marks with refreshItems, then restores each stored span for the current item;
	 * with endMarking it also leaves marking mode and rebuilds the normal commands.
	 */
	public final void loadBookmarks(boolean endMarking) {
		Vector bms = BookmarkStore.getInstance().getEntries(itemScreen.mode,
				itemScreen.getCurrentId());
		this.page.refreshItems();
		for (int i = 0; i < bms.size(); i++) {
			TextSpan span = (TextSpan) bms.elementAt(i);
			this.page.restoreState(span, screen == null ? PagedTextView.selectionColor
					: 0xf3e8c3);
		}
		if (endMarking) {
			clearCommands();
			setupCommands();
			refreshBar();
			this.page.clearSelectionMode();
		}
	}

	/**
	 * Paints the page-number dialog body. lastOnly repaints just the focus, which needs a
	 * pageNumberField created by an earlier full paint.
	 */
	public final void paint(Graphics g, int top, int left, int width, boolean lastOnly) {
		// Field width is 135 at prefix 1 and 200 at prefix 2.
		int maxWidth = 135;
		if (SaveStore.storePrefix == 2)
			maxWidth = 200;
			if (!lastOnly){
				if (pageNumberField == null) {

					if (Application.baseView != null) {
						Application.baseView.loadScrollImages();
					}

					pageNumberField = new SettingsPanel(null, null, null, null, false);
					pageNumberField.activate();
				}
				int d = lowMemory ? 0 : 1;
				TextRenderer menu;
				if (SaveStore.storePrefix == 1)
					menu = AppConfig.getIndexedFont(d);
				else
					menu = AppConfig.getWideFont(d);

				short[] label = { 165, 130, 65, -2, 165, 60, -2, 137, 108, 23, 23, 23 };
				if (AppConfig.mode == 1)
					label = new short[] { 169, 67, 156, 86, 76, -2, 169, 75, 50,
										-2, 169, 75, 122, 106, 130, 23, 23, 23 };

				menu.drawRow(g, top + 20, left + width - 5, label);

				int sy = top + 25;

				// Without low memory the field is laid out at x 0 and painted, then laid out again
				// at left; in low memory mode it is laid out at left before painting.
				if (!Application.hasLowMemory) {
					pageNumberField.layout(0, maxWidth);
					pageNumberField.paint(g, sy, 0);
				}

				pageNumberField.layout(left, maxWidth);

				if (Application.hasLowMemory) {
					pageNumberField.paint(g, sy, 0);
				}

				// The field's top is placed at the dialog's top offset plus sy; on a 320-pixel
				// screen at prefix 1 that is (320 - 110) / 3 = 70 plus sy.
				if (!Application.hasLowMemory) {
					if (SaveStore.storePrefix == 1)
						pageNumberField.setTopY((Application.appViewer.getHeight() - 110) / 3 + sy);
					else
						pageNumberField.setTopY((Application.appViewer.getHeight() - 185) / 3 + sy);	
				}
			} // last only
		// Both paths end laid out at left; a focus-only repaint draws the field at its stored top.
		pageNumberField.layout(left, maxWidth);
		if (lastOnly)
			pageNumberField.paint(g, pageNumberField.bounds.y, 0);
	}

	public final boolean onKey(int keyCode, boolean repeated) {
		if (pageNumberField.keyPressed(keyCode, repeated))
			return true;
		return false;
	}

	/**
	 * Either button closes the dialog; apply goes to the entered page only when it is above 0, and
	 * the reader is then shown again.
	 */
	public final void onCommand(MessageEvent event) {
		pageNumberField.deactivate();
		goToPageDialog.playExitAnimation();
		switch (event.getType()) {
		case 1:
			if (pageNumberField.getValue() > 0) {
				goToPage(pageNumberField.getValue());
			}
			break;
		}
		Application.appViewer.setScreen(this);
	}

	public final boolean onPointer(int pointerX, int pointerY) {
		// The field loses focus on any tap; a tap inside its bounds still goes to pointerReleased.
		pageNumberField.deactivate();
		if (pageNumberField.bounds.contains(pointerX, pointerY))
			if (pageNumberField.pointerReleased(pointerX, pointerY))
				return true;
		return false;
	}

}

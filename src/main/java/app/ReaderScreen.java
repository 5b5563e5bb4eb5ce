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
import unnamed.TextLayout;
import unnamed.ViewScreen;
import unnamed.BitmapFont;
import unnamed.TextSpan;
import unnamed.BookmarkStore;
import unnamed.Settings;
import unnamed.ItemHost;
import unnamed.AlternateFont;
import unnamed.DefaultFont;
import unnamed.PageView;
import unnamed.PanelDialog;
import unnamed.ItemScreen;
import unnamed.SettingsPanel;
import unnamed.SystemFont;
import unnamed.Delay;
import unnamed.Renderable;
import unnamed.ClipState;
import unnamed.Rect;
import unnamed.AppConfig;
import unnamed.ActionBar;

/**
 * Paged text reader with bookmark marking, a go-to-page settings dialog, swipe paging and timed
 * auto-scroll.
 */
public final class ReaderScreen extends ViewScreen implements ItemHost, Renderable, Runnable {

	private MessageEvent bookmarkItem;

	private MessageEvent bookmarksItem;

	private MessageEvent removeBookmarkItem;

	private MessageEvent chaptersItem;

	private boolean running;

	private boolean stopRequested;

	private MessageEvent settingsItem;

	private MessageEvent showIndexItem;

	private SearchScreen searchScreen = null;

	private int[] selectionPath = null;

	private GameScreen returnScreen = null;

	private TextLayout pagedList;

	public final ItemScreen itemScreen;

	private TextLayout textLayout;

	private int linesPerPage, lineHeight, lastPage = -1;

	private SettingsPanel settingsPanel;

	private PanelDialog settingsDialog;

	public ReaderScreen(ItemScreen itemScreen, SearchScreen searchScreen,
			int[] selectionPath, GameScreen returnScreen) {
		super(null, (byte) 0);
		this.itemScreen = itemScreen;
		this.searchScreen = searchScreen;
		this.selectionPath = selectionPath;
		this.returnScreen = returnScreen;
	}

	protected final void initCommands() {
		// Label glyph codes for the settings command; mode 1 uses a different glyph sequence.
		short[] settings = { 165, 130, 65, -2, 165, 60, -2, 137, 108, 23, 23, 23 };
		if (AppConfig.mode == 1)
			settings = new short[] { 169, 75, 168, 67, 156, 86, 168, 77, -2,
									169, 75, 50, -2, 169, 75, 122, 106, 130 };

		backItem = new MessageEvent(0, AppConfig.instance.loadCodes(13));
		optionsItem = new MessageEvent(1, AppConfig.instance.loadCodes(12));
		settingsItem = new MessageEvent(2, settings);
		showIndexItem = new MessageEvent(8, AppConfig.mode == 0 ? new short[] {
				67, 118, 168, 67, 60, -2, 59, 168, 55, -2, 115, 90, 140, 60 }
				: AppConfig.instance.loadCodes(22));
		bookmarkItem = new MessageEvent(4, AppConfig.instance.loadCodes(30));
		bookmarksItem = new MessageEvent(5, AppConfig.instance.loadCodes(28));
		removeBookmarkItem = new MessageEvent(6, AppConfig.instance.loadCodes(29));
		chaptersItem = new MessageEvent(7, AppConfig.instance.loadCodes(0));

		setupCommands();
	}

	private void setupCommands() {
		if (page == null) {
			createPage();
		}
		clearCommands();
		addCommand(backItem, 0);
		addCommand(optionsItem, 1);
		addCommand(bookmarkItem, 1);
		addCommand(showIndexItem, 1);
		// The settings command is only offered at store prefix 1.
		if (SaveStore.storePrefix == 1)
			addCommand(settingsItem, 1);
	}

	/**
	 * Creates the page view, lays out the text and applies the stored
	 * bookmarks and the search selection.
	 */
	protected final void createPage() {
		// Runs once; later calls keep the existing page and its layout.
		if (page != null) {
			return;
		}

		page = new PageView((useBuffer ? buffer.getGraphics() : getGraphics()),
				getViewport(), icon == null ? null : icon.image);
		page.setMode(1);
		if (rotated) {
			page.rotate();
		}
		layoutText();
		loadBookmarks(false);

		if (pagedList != null) {
			pagedList.highlight(selectionPath, icon == null ? defaultColor : 0xffecb0);
		}
	}

	protected final void layoutText() {
		// The orientation is updated before rotating the page, so the layout sees the rotated
		// dimensions.
		if (rotated) {
			updateOrientation(true);
		}
		if (rotated) {
			page.rotate();
		}
		StringBuffer letters = itemScreen.getText();

		int fontStyle = Settings.getInstance().getDifficulty();

		FontRenderer rr = null;
		if (fontStyle == 0)
			rr = DefaultFont.getInstance();
		else if (fontStyle == 1)
			rr = SystemFont.getInstance();
		else
			rr = AlternateFont.getInstance();
		short[] lines = rr.layout(letters, true);

		textLayout = new TextLayout(getGraphics(),
				getViewport(), lines, rr, 0, true,
				icon == null ? null : icon.image);
		// The default scroll step is two character heights; cancelScroll later resets it to 20.
		PageView.scrollStep = rr.charHeight << 1;
		Rect nb = new Rect(getViewport());
		// When rotated, the text runs along the screen width, so the height used for paging is the
		// viewport width.
		if (rotated) // swap viewport/buffer size
		{
			nb.width = nb.height;
			nb.height = getViewport().width;
		}
		pagedList = null;
		page.setLayout(textLayout);
		int gap = textLayout.lineGap;
		lineHeight = textLayout.getLineHeight() + gap;
		// For example, a 300 pixel height with 10 pixel margins and 20 pixel lines gives (300 -
		// 20) / 20 = 14 lines per page.
		linesPerPage = (nb.height - 2 * PagedTextView.marginY) / lineHeight;
		// A search hit is placed two lines below the top, so the lines before it stay visible.
		if (searchScreen != null && selectionPath != null) {
			int trg = textLayout.getLineOf(selectionPath[0]);
			if (trg > 2) {
				goToPage(trg - 2);
			}
			pagedList = textLayout;
		} else {
			textLayout.highlight((int[]) null);
		}
	}

	public final void draw() {
		Graphics g = getGraphics();
		ClipState scr;
		scr = new ClipState(getGraphics());
		// A partial repaint clips the background to the viewport, leaving the header area
		// untouched.
		if (!fullRepaint) {
			int fixY = getViewport().y;
			Rect vp = new Rect(0, fixY, width,
					height);
			scr.clip(vp);
		}
		if (plainBackground) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		} else {
			g.drawRegion(icon.image, 0, 0, width, viewHeight, 0, 0, 0,
					Graphics.LEFT | Graphics.TOP);
		}

		if (!fullRepaint) {
			scr.restore();
		}
		if (fullRepaint) {
			paintHeader(g);
		}
		fullRepaint = false;
		paintContent(g);
		commandBar.paint(g);
		// The page number is drawn only on narrow screens and only when not marking text.
		if (width < 300 && !page.marking) {
			BitmapFont smallFont = ActionBar.font;
			if (!plainBackground)
				smallFont.setColor(0xfeffcf);
			int pageNr = getCurrentPage();
			StringBuffer str = new StringBuffer("\u00ab ");
			str.append(new Integer(pageNr).toString());
			str.append(" \u00bb");
			short[] pageNrStr = smallFont.encode(str);
			smallFont.drawCentered(g, getScreenHeight(), getScreenWidth() / 2, pageNrStr);
		}

	}

	private int getCurrentPage() {
		return page.getPage(0, textLayout);
	}

	public final void onCommand(MessageEvent event) {
		cancelScroll();
		switch (event.getType()) {
		case 0:
			if (searchScreen == null) {
				viewer.show(returnScreen);
			} else {
				viewer.show(searchScreen);
			}
			break;
		// Opens a dialog for entering a target page. The panel is created lazily in paintPanel, so
		// focus() depends on the dialog having painted first.
		case 2:
			cancelScroll();
			short[] cancelLabel = AppConfig.instance.loadCodes(0);
			short[] applyLabel = AppConfig.instance.loadCodes(10);
			MessageEvent applyItem = new MessageEvent(1, applyLabel);
			MessageEvent cancelItem = new MessageEvent(0, cancelLabel);
			Image imgHeader = null;
			if (icon != null) {
				imgHeader = icon.copy();
				renderTo(imgHeader);
				page.setGraphics(imgHeader.getGraphics());
			}
			if (settingsPanel != null)
				settingsPanel.setText(new StringBuffer(), false);
			// The dialog height follows the prefix: 110 at prefix 1, 185 at prefix 2. paintPanel
			// uses the same numbers for its offset.
			if (SaveStore.storePrefix == 1)
				settingsDialog = new PanelDialog(imgHeader, 110, this, cancelItem,
						applyItem, null, applyItem, false);
			else
				settingsDialog = new PanelDialog(imgHeader, 185, this, cancelItem,
						applyItem, null, applyItem, false);
			viewer.show(settingsDialog);
			settingsPanel.focus();
			break;
		// Switches to marking mode. If marking cannot start, the normal command set is restored.
		case 4:
			clearCommands();
			addCommand(chaptersItem, 0);
			addCommand(bookmarksItem, 1);
			updateCommands();
			setCenterCommand(bookmarksItem);
			if (!page.startMarking()) {
				clearCommands();
				setupCommands();
				updateCommands();
				refresh();
				break;
			}
			break;
		case 5:
			resetCommands();
			addCommand(removeBookmarkItem, 1);
			setCenterCommand(removeBookmarkItem);
			updateCommands();
			refresh();
			page.markEnd();
			break;
		case 6:
			Vector list = null;
			if ((list = page.getMarkedSpans()).size() > 0) {
				PagedTextView line = page.getTextView();
				TextSpan bookmarkSpan = (TextSpan) list.elementAt(0);
				String bookmarkText = line.getText(bookmarkSpan.start,
						bookmarkSpan.end);
				// Bookmark text longer than 55 characters is cut to 54 characters plus "...".
				if (bookmarkText.length() > 55) {
					bookmarkText = new StringBuffer()
							.append(bookmarkText.substring(0, 54)).append("...")
							.toString();
				}
				String bookmarkLetters = new StringBuffer().append("(")
						.append(ItemScreen.getName(itemScreen.id))
						.append(") ").append(itemScreen.getTitle())
						.toString();
				BookmarkStore store;
				store = BookmarkStore.getInstance();
				store.addBookmark(0, itemScreen.id,
						itemScreen.getSection(), page.getMarkStart(),
						page.getMarkEnd(), bookmarkLetters,
						bookmarkText, list);
				loadBookmarks(true);
				refresh();
			}
			break;
		case 7:
			clearCommands();
			setupCommands();
			updateCommands();
			page.cancelMarking();
			refresh();
			break;
		case 8:
			cancelScroll();
			viewer.show(new ChapterMenu(this));
			break;
		}
	}

	public final void invalidate() {
		fullRepaint = true;
		super.invalidate();
	}

	private void goToPage(int pageNum) {
		page.scrollTo(textLayout, pageNum);
	}

	public final void showRange(int chapter, int wordIdx) {
		page.showRange(chapter, wordIdx);
		draw();
		flush();
	}

	public final boolean onKeyEvent(int keyCode, boolean firedRepeatedly) {
		cancelScroll();
		if (page.marking && page.onKeyEvent(keyCode, firedRepeatedly)) {
			if (plainBackground) {
				refresh();
			}
			return true;
		}
		if (page.marking) {
			return super.onKeyEvent(keyCode, firedRepeatedly);
		}
		if (!rotated) {
			switch (keyCode) {
			// Left and right keys scroll by one line through the up and down handlers. Up and down
			// scroll by a whole page.
			case -4:
				cancelScroll();
				PageView.scrollStep = lineHeight;
				super.onKeyEvent(-1, firedRepeatedly);
				return true;
			case -3:
				cancelScroll();
				PageView.scrollStep = lineHeight;
				super.onKeyEvent(-2, firedRepeatedly);
				return true;
			case -1:
				cancelScroll();
				PageView.scrollStep = lineHeight * linesPerPage;
				super.onKeyEvent(-1, firedRepeatedly);
				return true;
			case -2:
				cancelScroll();
				// The last page is computed once and cached, so later layout changes do not update
				// it.
				if (lastPage == -1)
					lastPage = textLayout.getLineCount() - linesPerPage + 1;
				// Stops scrolling down past the last full page.
				if (getCurrentPage() >= lastPage) // LAST PAGE
					return true;
				PageView.scrollStep = lineHeight * linesPerPage;
				super.onKeyEvent(-2, firedRepeatedly);
				return true;
			}
		}
		return super.onKeyEvent(keyCode, firedRepeatedly);
	}

	private int dragAnchorX;

	public final boolean onPointerPressed(int pointerX, int pointerY) {
		cancelScroll();
		if (rotated) {
			dragAnchorX = pointerY;
		} else {
			dragAnchorX = pointerX;
		}
		return super.onPointerPressed(pointerX, pointerY);
	}

	public final boolean onPointerDragged(int pointerX, int pointerY) {
		// An anchor of 0 means the swipe already fired, so one drag produces at most one page
		// turn.
		if (dragAnchorX == 0)
			return false;
		if (rotated) {
			// A swipe must travel more than a quarter of the screen to turn a page.
			if (pointerY - dragAnchorX > height / 4) {
				dragAnchorX = 0;
				onKeyEvent(-1, false);
				return false;
			}

			if (dragAnchorX - pointerY > height / 4) {
				dragAnchorX = 0;
				onKeyEvent(-2, false);
				return false;
			}
		} else {
			if (pointerX - dragAnchorX > width / 4) {
				dragAnchorX = 0;
				onKeyEvent(-4, false);
				return false;
			}

			if (dragAnchorX - pointerX > width / 4) {
				dragAnchorX = 0;
				onKeyEvent(-3, false);
				return false;
			}
		}
		return super.onPointerDragged(pointerX, pointerY);
	}

	/**
	 * The stop flag is set and cleared immediately, so run only ends when scroll reports no more
	 * movement.
	 */
	public final void cancelScroll() {
		stopRequested = true;
		stopRequested = false;
		PageView.scrollStep = 20;
		super.cancelScroll();
	}

	/**
	 * Auto-scrolls 10 pixels every 500 ms until the page can no longer scroll.
	 */
	public final void run() {
		page.autoScrolling = true;
		while (!stopRequested) {
			Delay.pause(500, this);
			if (!page.scroll(10, true)) {
				running = false;
				return;
			}
		}
		page.autoScrolling = false;
		running = false;
	}

	public final boolean isCancelled() {
		return stopRequested;
	}

	protected final void paintHeader(Graphics g) {
		header = itemScreen.getHeader();
		super.paintHeader(g);
	}

	public final void loadBookmarks(boolean cacheUnderlying) {
		BookmarkStore store;
		store = BookmarkStore.getInstance();
		Vector bms = store.getBookmarks(itemScreen.id,
				itemScreen.getSection());
		this.page.clearHighlights();
		for (int i = 0; i < bms.size(); i++) {
			TextSpan span = (TextSpan) bms.elementAt(i);
			this.page.addHighlight(span, icon == null ? defaultColor
					: 0xf3e8c3);
		}
		if (cacheUnderlying) {
			clearCommands();
			setupCommands();
			updateCommands();
			this.page.cancelMarking();
		}
	}

	/**
	 * Paints the page-number dialog body. lastOnly repaints just the focus, which needs a
	 * settingsPanel created by an earlier full paint.
	 */
	public final void paintPanel(Graphics g, int x, int y, int clipH, boolean lastOnly) {
		int maxWidth = 135;
		if (SaveStore.storePrefix == 2)
			maxWidth = 200;
			if (!lastOnly){
				if (settingsPanel == null) {

					if (Application.tgu != null) {
						Application.tgu.halt();
					}

					settingsPanel = new SettingsPanel(null, null, null, null, false);
					settingsPanel.init();
				}
				int d = plainBackground ? 0 : 1;
				BitmapFont menu;
				if (SaveStore.storePrefix == 1)
					menu = AppConfig.getIndexedFont(d);
				else
					menu = AppConfig.getWideFont(d);

				short[] label = { 165, 130, 65, -2, 165, 60, -2, 137, 108, 23, 23, 23 };
				if (AppConfig.mode == 1)
					label = new short[] { 169, 67, 156, 86, 76, -2, 169, 75, 50,
										-2, 169, 75, 122, 106, 130, 23, 23, 23 };

				menu.drawText(g, x + 20, y + clipH - 5, label);

				int sy = x + 25;

				// Outside low memory mode the panel is painted before being moved to y; in low
				// memory mode it is painted after the move.
				if (!Application.hasLowMemory) {
					settingsPanel.setPosition(0, maxWidth);
					settingsPanel.paint(g, sy, 0);
				}

				settingsPanel.setPosition(y, maxWidth);

				if (Application.hasLowMemory) {
					settingsPanel.paint(g, sy, 0);
				}

				if (!Application.hasLowMemory) {
					if (SaveStore.storePrefix == 1)
						settingsPanel.setOffset((Application.appViewer.getHeight() - 110) / 3 + sy);
					else
						settingsPanel.setOffset((Application.appViewer.getHeight() - 185) / 3 + sy);	
				}
			} // last only
		settingsPanel.setPosition(y, maxWidth);
		if (lastOnly)
			settingsPanel.drawFocus(g);
	}

	public final boolean onPanelKey(int pointer, boolean pressX) {
		if (settingsPanel.onKey(pointer, pressX))
			return true;
		return false;
	}

	public final void onPanelCommand(MessageEvent backEvent) {
		settingsPanel.hideInput();
		settingsDialog.close();
		switch (backEvent.getType()) {
		case 1:
			// Only positive page numbers cause a jump.
			if (settingsPanel.getValue() > 0) {
				goToPage(settingsPanel.getValue());
			}
			break;
		}
		Application.appViewer.show(this);
	}

	public final boolean onPointerReleased(int pointerX, int pointerY) {
		settingsPanel.hideInput();
		if (settingsPanel.bounds.contains(pointerX, pointerY))
			if (settingsPanel.onPointer(pointerX, pointerY))
				return true;
		return false;
	}

}

/*
 * Shows a selectable list of entries in a panel covering the lower three quarters of the content
 * area, over a background image. Picking an entry writes its id and label into the navigator and
 * returns to the host screen. The constructor draws the panel, fills the list from items, moves
 * the cursor to the entry whose id equals selected, and outside low-memory mode slides the panel
 * up from the bottom. background and buffer are static, so they are shared by every instance, and
 * paint blits buffer. In low-memory mode the list draws straight to the screen graphics and paint
 * only re-lays it out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

public final class PageScreen extends GameScreen {
	public PageScreen(GameCanvas2 host, LookupItem navigator, Vector items, int selected) {
		this.host = host;this.navigator = navigator;this.items = items;
		selectedIndex = selected;
		lowMemory = Application.hasLowMemory;
		screenHeight = contentHeight();
		contentHeight = contentHeight() - ActionBar.getBarHeight();
		screenWidth = screenWidth();
		// For example, 300 content rows give panelTop 75 and panelHeight 225.
		panelTop = contentHeight / 4;panelHeight = contentHeight - panelTop;

		if (!lowMemory) background = Application.baseView.getTempImage();
		host.setImage(background);

		// The buffer is created once at screen size and reused by later instances.
		if (buffer == null && !lowMemory) {
			buffer = Image.createImage(screenWidth, screenHeight);
		}

if (!lowMemory) {
			Graphics g = background.getGraphics();
			g.setColor(0);
			g.fillRect(0, panelTop, screenWidth, panelHeight);
			g.setColor(new Layout(0).shade().getColor());
			g.drawRect(0, panelTop, screenWidth, panelHeight);
		} else {
			Graphics g = getGraphics();
			g.setColor(GameCanvas2.accentColor);
			g.drawLine(0, panelTop, screenWidth, panelTop);
			g.setColor(new Layout(GameCanvas2.accentColor).shade().getColor());
			g.drawRect(0, panelTop, screenWidth, panelHeight);
		}

		addCommand(new MessageEvent(0, AppConfig.instance.loadCodes(0)), 0);
		addCommand(new MessageEvent(1, AppConfig.instance.loadCodes(1)), 1);
		showMenu(new MessageEvent(1, null));

		if (!lowMemory) actionBar.paint(buffer.getGraphics());

		BaseView view = Application.baseView;
		if (view != null) view.loadTabImages();

		TextRenderer font = SaveStore.storePrefix == 1 ? AppConfig.getSmallFont() : AppConfig.getBoldFont();

		if (listView == null) {
			if (lowMemory) listView = new FallbackList(getGraphics(), createPanelRect(), font);
else {
				listView = new PagedListView(buffer.getGraphics(), createPanelRect(), font,
					background, view.frameImage, view.shadowImage);
				listView.setLayoutFlags(1);
				listView.showLoadingIndicator();
			}
		} else {
			listView.clearItems();
		}
		listView.setIconsEnabled(false);

		for (int i = 0; i < items.size(); i++) listView.addItem((ListEntry) items.elementAt(i));

		listView.enableSearch();

// Walks the cursor down from the top one step at a time until it reaches the entry with the wanted
// id, with repainting off so the steps are not drawn. With no match it steps once per entry.
if (selectedIndex != -1) {
			listView.scrollTo(0, 0);
			listView.repaintEnabled = false;
			int count = listView.getCount();
			for (int i = 0; i < count && listView.getItem(i).itemId != selectedIndex; i++) {
				listView.moveNext(false);
			}
			listView.repaintEnabled = true;
		}

		if (buffer != null) buffer.getGraphics().drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (!lowMemory) {
			listView.layout();

			// slide animation
			Graphics g = getGraphics();
			actionBar.redraw();

			// Each frame copies value rows from the buffer, starting at panelTop, to the bottom of
			// the content area, so the panel's top edge rises as value grows.
			SearchProgress anim = new SearchProgress(panelHeight);
			while (anim.running) {
				anim.advance();
				Delay.pause(10);
				g.drawRegion(buffer, 0, panelTop, screenWidth, anim.value, 0, 0, contentHeight - anim.value, Graphics.TOP | Graphics.LEFT);
				flushAll();
			}
		}
	}

	private PagedListView listView;
	private int savedRow;
	private int savedColumn;
	private Point lastPointer;

private static Image background;
	private static Image buffer;

	private boolean lowMemory;
	private final GameCanvas2 host;
	private final LookupItem navigator;
	private final Vector items;
	private final int selectedIndex;

	private int screenWidth;
	private int contentHeight;
	private int screenHeight;
	private int panelTop;
	private int panelHeight;

	/**
	 * The panel is inset 5 rows at top and bottom; the image path keeps the base view's horizontal
	 * bounds.
	 */
	private Rect createPanelRect() {
		if (lowMemory) return new Rect(0, panelTop + 5, screenWidth, panelHeight - 10);

		BaseView view = Application.baseView;
		Rect r = new Rect(view.bounds);
		r.y = panelTop + 5;
		r.height = panelHeight - 10;
		return r;
	}

	public final void paint() {
		if (lowMemory) {
			listView.layout();
			return;
		}
		Graphics g = getGraphics();
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		actionBar.paint(g);
	}

	/**
	 * Type 1 is the command added with code 1. It copies the current entry's id and label into
	 * navigator and refreshes host, or returns without leaving if no entry is current. Any other
	 * type leaves with no change.
	 */
	public final void onItemSelected(MessageEvent msg) {
		switch (msg.getType()) {
			case 1:
				ListEntry item = listView.getCurrentItem();
				if (item == null) return;
				navigator.setText(item.itemId, item.label);
				host.refresh();
				break;
		}
		viewer.setScreen(host);
	}

	/**
	 * Keys go to the base screen first, then to the list, which triggers a refresh when it handles
	 * one.
	 */
	public final boolean onKeyEvent(int keyCode, boolean repeated) {
		if (super.onKeyEvent(keyCode, repeated)) return true;
		if (listView.handleKey(keyCode, repeated)) {
			refresh();
			return true;
		}
		return false;
	}

	public final void onEnter() {
		listView.deactivateSearch();
	}

	/**
	 * Search input is switched off while paused or entered, and back on when the screen is shown.
	 */
	public final void onPause() {
		listView.deactivateSearch();
		super.onPause();
	}

	public final void onShowNotify() {
		super.onShowNotify();
		listView.activateSearch();
	}

	/**
	 * Remembers the press point and the row and column it selected, so onPointerReleased can tell
	 * a tap from a drag onto another cell.
	 */
	public final boolean onPointerPressed(int x, int y) {
		lastPointer = new Point(x, y);
		listView.prepare();
		if (super.onPointerPressed(x, y)) return true;

		if (listView.getCount() > 0) {
			if (listView.selectAt(x, y)) {
				savedRow = listView.row;
				savedColumn = listView.column;
				return true;
			}
		}
		return false;
	}

	public final boolean onPointerDragged(int x, int y) {
		if (super.onPointerDragged(x, y)) return true;
		listView.onPointerDrag(x, y);
		return true;
	}

	/**
	 * A release selects only if the press began inside the list, is not on the search area, and
	 * lands on the same row and column as the press. It then pauses and runs the action bar's
	 * default command; a release on another cell just re-lays out and repaints.
	 */
	public final boolean onPointerReleased(int x, int y) {
		if (actionBar.isExpanded()) return super.onPointerReleased(x, y);

		if (lastPointer == null || !listView.bounds.contains(lastPointer.x, lastPointer.y)) {
			if (!super.onPointerReleased(x, y)) return false;
			return true;
		}

		if (listView.isSearchTouch(x, y)) return true;
		if (!listView.onPointerRelease(x, y)) return false;
		if (listView.selectAt(x, y)) {
			if (listView.getCount() > 0 && listView.column == savedColumn
				&& listView.row == savedRow && actionBar != null) {

				onPause();
				onItemSelected(actionBar.getDefaultCommand());
			} else {
				listView.layout();
				refresh();
			}
			return true;
		}
		return false;
	}
}

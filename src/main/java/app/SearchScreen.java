/*
 * Search page for the entry chosen in MainMenu, with a text box on top and a results list below
 * it, both built lazily on first show or paint. The search command clears old hits, disables input
 * and runs a SearchTask on a new thread, and hits arrive through addResult. reset re-enables input
 * and rebuilds the commands so that open is offered when there are hits. Opening a hit selects its
 * index in the task's ItemScreen and opens a ReaderScreen with its values. A pointer opens a hit
 * only when press and release fall on the same row and column.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

import unnamed.ActionHandler;
import unnamed.AppConfig;
import unnamed.FallbackList;
import unnamed.CachedPage;
import unnamed.GameCanvas2;
import unnamed.ListEntry;
import unnamed.MessageEvent;
import unnamed.PagedListView;
import unnamed.Rect;
import unnamed.SearchTask;
import unnamed.TextInputField;
import unnamed.TextRenderer;

public final class SearchScreen extends GameCanvas2 {
	private MessageEvent searchCommand;
	private MessageEvent openCommand;
	private PagedListView resultsList;
	/**
	 * Set on the 110th hit and by the stop command (type 4); cleared when a search starts and on
	 * reset.
	 */
	public boolean resultsFull;
	private TextInputField searchBox;
	private ActionHandler inputArea;
	private SearchTask searchTask;
	/**
	 * False while a search runs; key and pointer handling, and every command except stop, then do
	 * nothing.
	 */
	private boolean enabled;
	/**
	 * Row and column of the last press on the list; a release on the same cell counts as a tap
	 * that opens the hit.
	 */
	private int selectedRow;
	private int selectedColumn;
	/**
	 * ResultEntry objects in the order they were added; each list row's item id is its index here.
	 */
	private Vector results;
	private final GameScreen returnScreen;

	protected final void createCommands() {
		clearCommands();
		addCommand(new MessageEvent(3,
				AppConfig.instance.loadCodes(13)), 0);

		this.openCommand = new MessageEvent(1,
				AppConfig.instance.loadCodes(33));

		this.searchCommand = new MessageEvent(2,
				AppConfig.instance.loadCodes(38));

		addCommand(new MessageEvent(0,
				AppConfig.instance.loadCodes(12)), 1);
		// Open is added and made the default only when the list has hits; otherwise search is the
		// default action.
		if (this.resultsList != null && this.resultsList.getCount() > 0) {
			addCommand(this.openCommand, 1);
			showMenu(this.openCommand);
		} else {
			showMenu(this.searchCommand);
		}

		addCommand(this.searchCommand, 1);
	}

	protected final void paintInputAndResults(Graphics g) {
		if (this.inputArea == null) {
			this.buildContent();
		}

		this.inputArea.layout();
		this.inputArea.paint(g);
		this.resultsList.layout();
		this.resultsList.paint(g);
	}

	private void buildResultsList() {
		// storePrefix 1 selects the small font; any other value selects the bold one.
		TextRenderer textRenderer = SaveStore.storePrefix == 1
				? AppConfig.getSmallFont()
				: AppConfig.getBoldFont();
		Rect area = new Rect(getContentArea());
		// The hits are listed below the box's area.
		area.y += this.inputArea.bounds.height + ActionHandler.margin;
		area.height -= this.inputArea.bounds.height + ActionHandler.margin;
		// In low memory the list draws straight to the screen with FallbackList; otherwise it
		// draws into the offscreen image using the screen's images.
		if (this.lowMemory) {
			this.resultsList = new FallbackList(this.getGraphics(),
					area, textRenderer);
			this.resultsList.setLayoutFlags(1);
		} else {
			this.resultsList = new PagedListView(this.offscreenImage.getGraphics(),
					area, textRenderer, this.screen.backBuffer, this.screen.frameImage,
					this.screen.shadowImage);
			this.resultsList.setLayoutFlags(1);
		}
		this.resultsList.deactivateSearch();
	}

	protected final void buildContent() {
		if (Application.baseView != null) {
			Application.baseView.loadHeaderImages();
			Application.baseView.loadScrollImages();
		}
		Image image = this.screen == null ? null : this.screen.backBuffer;
		// The input area follows the same split: CachedPage on the screen graphics in low memory,
		// ActionHandler on the offscreen image otherwise.
		if (this.lowMemory) {
			this.inputArea = new CachedPage(this.getGraphics(),
					new Rect(this.getContentArea()));
		} else {
			this.inputArea = new ActionHandler(this.screen == null
					? this.getGraphics()
					: this.offscreenImage.getGraphics(),
					new Rect(this.getContentArea()), image, this.screen.frameImage);
		}
		this.searchBox = new TextInputField(this.inputArea, null,
				AppConfig.instance.loadCodes(41),
				new StringBuffer(), image);
		this.searchBox.lock();
		this.inputArea.addComponent(this.searchBox);
		// The box height is the field's item height plus 30 per storePrefix step, so 0 adds
		// nothing and 1 adds 30.
		this.inputArea.bounds.height = this.searchBox.itemHeight()
				+ SaveStore.storePrefix * 30;
		this.inputArea.show();
		// Must come after the height is set, because the list's position is derived from it.
		this.buildResultsList();
	}

	public final void deactivate() {
		this.inputArea.hide();
		this.resultsList.deactivateSearch();
	}

	public final void onEnter() {
		this.deactivate();
		super.onEnter();
	}

	public final void onUpdate() {
		super.onUpdate();
		this.onShowNotify();
	}

	public final boolean onKeyEvent(int keyCode, boolean repeated) {
		if (super.onKeyEvent(keyCode, repeated)) {
			return true;
		}
		if (!this.enabled) {
			return false;
		}
		// Only key codes -1 and -2 go to the results list first; everything else, or keys the list
		// refuses, goes to the input area.
		if (keyCode != -1 && keyCode != -2
				|| !this.resultsList.handleKey(keyCode, repeated)) {
			return this.inputArea.handleKey(keyCode, repeated);
		}
		this.refresh();
		return true;
	}

	/**
	 * Records a hit and appends a row whose id is the hit's index in results. The list is painted
	 * to the screen and, outside low memory, also to the offscreen image, so both stay in step.
	 */
	public final void addResult(int index, int[] values, StringBuffer text) {
		this.results.addElement(new ResultEntry(this, index, values));
		StringBuffer label = new StringBuffer(". . ");
		label.append(text).append(" . .");
		this.resultsList.addItem(new ListEntry(this.results.size() - 1,
				null, null, label.toString()));
		this.resultsList.paint(this.getGraphics());
		if (!this.lowMemory) {
			this.resultsList.paint(this.offscreenImage.getGraphics());
		}

		// The check is for equality, so resultsFull is set once per search, on exactly the 110th
		// row.
		if (this.resultsList.getCount() == 110) {
			this.resultsFull = true;
		}

		this.refresh();
	}

	public final void onShowNotify() {
		super.onShowNotify();
		if (this.inputArea == null) {
			this.buildContent();
		}
		this.inputArea.show();
		this.resultsList.deactivateSearch();
	}

	protected final void paintContent(Graphics g) {
		this.titleChars = MainMenu.getSelectedTitle();
		this.paintInputAndResults(g);
	}

	/**
	 * Re-enables input, clears resultsFull and rebuilds the commands. When there are no hits, the
	 * empty view is repainted into the offscreen image before refreshing.
	 */
	public final void reset() {
		this.onShowNotify();
		this.enabled = true;
		this.resultsFull = false;
		this.createCommands();
		this.refreshBar();
		if (this.resultsList.getCount() == 0) {
			if (!this.lowMemory) {
				this.paintInputAndResults(this.offscreenImage.getGraphics());
			}
			this.refresh();
		}
		this.refresh();
		this.createCommands();
	}

	public final boolean onPointerPressed(int x, int y) {
		if (super.onPointerPressed(x, y)) {
			return true;
		}
		if (!this.enabled) {
			return false;
		}
		// On a press inside the list, the list is prepared and the base handler is asked again
		// before the press is matched to a cell.
		if (this.resultsList.bounds.contains(x, y)) {
			this.resultsList.prepare();
			if (super.onPointerPressed(x, y)) {
				return true;
			}
			if (this.resultsList.getCount() > 0
					&& this.resultsList.selectAt(x, y)) {
				this.selectedRow = this.resultsList.row;
				this.selectedColumn = this.resultsList.column;
				return true;
			}
		}
		return this.inputArea.handlePointer(x, y);
	}

	public final boolean onPointerDragged(int x, int y) {
		if (super.onPointerDragged(x, y)) {
			return true;
		}
		if (!this.enabled) {
			return false;
		}
		if (this.resultsList.bounds.contains(x, y)) {
			this.resultsList.onPointerDrag(x, y);
			return true;
		}
		this.inputArea.onPointerDrag(x, y);
		return true;
	}

	public final boolean onPointerReleased(int x, int y) {
		if (super.onPointerReleased(x, y)) {
			return true;
		}
		if (!this.enabled) {
			return false;
		}
		if (this.resultsList.bounds.contains(x, y)) {
			this.resultsList.onPointerRelease(x, y);
			// A release on the cell that was pressed runs the default command as a tap; a release
			// on a different cell only lays the list out again.
			if (this.resultsList.selectAt(x, y)) {
				if (this.resultsList.getCount() > 0
						&& this.resultsList.column == this.selectedColumn
						&& this.resultsList.row == this.selectedRow
						&& this.actionBar.getDefaultCommand() != null) {
					this.deactivate();
					this.onItemSelected(this.actionBar.getDefaultCommand());

					return true;
				} else {
					this.resultsList.layout();
					this.refresh();
					return true;
				}
			}
		}
		// Releases outside the list, or where selectAt finds no cell, go to the input area.
		this.resultsList.prepare();
		this.inputArea.onPointerRelease(x, y);
		return true;
	}

	public final void onItemSelected(MessageEvent command) {
		switch (command.getType()) {
			case 3 :
				// Back is ignored while a search runs.
				if (!this.enabled) {
					return;
				}

				this.deactivate();
				this.viewer.setScreen(this.returnScreen);
				return;
			case 1 :
				if (!this.enabled) {
					return;
				}
				if (this.resultsList.getCount() == 0) {
					return;
				}

				this.resultsList.deactivateSearch();
				// The current row's item id is the index into results that addResult assigned.
				ResultEntry entry = (ResultEntry) this.results
						.elementAt(this.resultsList.getCurrentItem()
								.itemId);
				this.deactivate();
				this.dismiss();
				// searchTask is the task from the search that filled this list.
				this.searchTask.itemScreen.setSelectedIndex(entry.index);

				this.viewer.setScreen(new ReaderScreen(
						this.searchTask.itemScreen, this, entry.values, this));
				return;
			case 2 :
				if (!this.enabled) {
					return;
				}
				// An empty query only shows the input area again.
				if (this.searchBox.getBuffer().length() == 0) {
					this.inputArea.show();
					return;
				}

				// The commands are replaced by a single stop command (type 4) with no default, so
				// stopping is the only action while the task runs.
				this.clearCommands();
				short[] stopLabel = AppConfig.instance
						.loadCodes(40);
				this.clearCommands();
				this.addCommand(new MessageEvent(4, stopLabel), 1);
				this.actionBar.setDefaultCommand(null);
				this.refreshBar();
				this.deactivate();
				this.resultsFull = false;
				// Old hits are dropped and a new list is built, so ids restart at 0.
				this.results.removeAllElements();
				this.buildResultsList();
				this.resultsList.layout();
				this.enabled = false;
				this.inputArea.hide();
				this.searchTask = new SearchTask(this,
						this.searchBox.getBuffer().toString());
				new Thread(this.searchTask).start();
				return;
			case 4 :
				// Stop only sets resultsFull; enabled stays false until reset.
				this.resultsFull = true;
				break;
			default :
				break;
		}

	}

	public SearchScreen(GameScreen returnScreen) {
		super(AppConfig.instance.loadCodes(38), true);
		this.results = new Vector();
		this.enabled = true;
		this.returnScreen = returnScreen;
		this.ready = false;
	}
}

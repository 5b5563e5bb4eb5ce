/*
 * Builds the home list in initMenu(), and createCommands() makes four reusable soft-key events.
 * update() then re-picks the right-hand commands from the focused entry's id, and onItemSelected()
 * opens a new screen chosen by event type and that same id. AppConfig.mode selects the label set
 * and whether entry 6 is listed. SaveStore.storePrefix 1 adds a separator that onKeyEvent() steps
 * the focus over. The exit command opens a confirmation dialog, and finish() ends the application.
 */
package app;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.FinishListener;
import sama.framework.app.SaveStore;
import sama.framework.app.ViewController;

import unnamed.AppConfig;
import unnamed.BaseScreen;
import unnamed.ContentScreen;
import unnamed.ItemScreen;
import unnamed.ListEntry;
import unnamed.MainMidlet;
import unnamed.MainMenuScreen;
import unnamed.MessageEvent;
import unnamed.PagedListView;
import unnamed.SeparatorItem;
import unnamed.Settings;

/**
 * Home list screen: builds the entries, swaps the soft-key commands as focus moves, opens the
 * screen for the chosen entry and quits the app once the exit dialog is confirmed.
 */
public final class HomeMenu extends BaseScreen implements FinishListener {
	/**
	 * Created on the first getInstance() call and reused afterwards.
	 */
	private static HomeMenu instance = null;
	/**
	 * Built once in createCommands() and re-added by update(), so they must exist before update()
	 * runs.
	 */
	private MessageEvent mainItem;
	private MessageEvent indexItem;
	private MessageEvent openItem;
	private MessageEvent continueItem;

	public static HomeMenu getInstance() {
		if (instance == null) {
			instance = new HomeMenu();
		}
		return instance;
	}

	public HomeMenu() {
		super(new short[]
			{
				71, 90, 168, 157, 48, 142, -2, 169, 75, 148, 66, 168, 69
			}, (byte) 0);
	}

	/**
	 * The first ListEntry argument is the id that update() and onItemSelected() switch on, so ids,
	 * not list positions, decide behaviour. Example with mode 0, storePrefix 1 and a narrow
	 * screen: ids 0 to 6 sit at positions 0 to 6, the separator at 7, then ids 12, 7, 8 and 10.
	 */
	protected final void initMenu(PagedListView list) {
		short[] label0 =
			{
				123, 64, 131, 61, -2, 59, 168, 49, 50, -2, 169, 129, -2, 87, 130, 175, 69, -2, 71, 148, 48, 134
			};
		short[] label1 =
			{
				91, 58, 130, 123, 158, -2, 71, 66, 156, 136, 166
			};

		short[] label2 =
			{
				169, 135, 99, 48, 60
			};

		short[] label3 =
			{
				169, 99, 70, 168, 77
			};
		short[] label4 =
			{
				129, 49, 168, 131, 169, 159
			};

		short[] label5 =
			{
				71, 74, 140, 86, 168, 159
			};
		short[] label6 =
			{
				141, 168, 119, 48, 60, -2, 71, 90, 168, 157, 48, 142
			};

		short[] label7 =
			{
				149, 122, 156, 148, 64
			};
		short[] label8 =
			{
				157, 66, 102, 48, 70, 168, 159
			};
		short[] label10 =
			{
				135, 131, 165, 168, 131, 61, -2, 23, -2, 23, -2, 23
			};

		if (AppConfig.mode == 1) {
			label0 = new short[]
				{
					67, 164, 132, -2, 71, 68, -2, 169, 75, 122, 64, 131
				};
			label1 =
				new short[]
				{
					169, 75, 90, 58, 130, 125, -2, 169, 75, 70, 66, 156, 136, 166
				};

			label2 =
			new short[]
				{
					169, 75, 164, 168, 167, -2, 169, 75, 168, 65, 77, 32, -2, 169, 75, 134, 99, 64, 169, 159
				};

			label3 =
				new short[]
				{
					169, 75, 164, 168, 167, -2, 169, 75, 152, 168, 67, 50, 32, -2, 169, 99, 70, 168, 77, -2,
					169, 119, 58, 130, -2, 169, 75, 122, 66, 57
				};

			label4 =
				new short[]
				{
					169, 75, 164, 168, 167, -2, 169, 75, 152, 168, 75, 154, 32, -2, 169, 75, 128, 49, 168, 131,
					169, 159
				};

			label5 =
				new short[]
				{
					169, 75, 70, 74, 140, 86, 168, 159
				};

			label7 =
					new short[]
					{
						165, 140, 154, 23, 23, 23
					};

			label8 =
				new short[]
				{
					169, 99, 134, 169, 135, 169, 159
				};
			label10 =
				new short[]
				{
					141, 64, 77, 23, 23, 23
				};
		}
		
		list.setIconsEnabled(false);
		list.addItem(new ListEntry(0, null, label0, null));
		list.addItem(new ListEntry(1, null, label1, null));
		list.addItem(new ListEntry(2, null, label2, null));
		list.addItem(new ListEntry(3, null, label3, null));
		list.addItem(new ListEntry(4, null, label4, null));
		list.addItem(new ListEntry(5, null, label5, null));
		if (AppConfig.mode != 1) {
			list.addItem(new ListEntry(6, null, label6, null));
		}

		// The separator's position is hard-coded in onKeyEvent(), so adding or removing entries
		// above it means updating those indices.
		if (SaveStore.storePrefix == 1) {
			list.addItem(new SeparatorItem(-1,new short[0]));
		}

		// Entry 12 takes its label from stored codes at index 22, and selecting it opens
		// AboutScreen.
		list.addItem(new ListEntry(12,AppConfig.instance.loadCodes(22)));

		list.addItem(new ListEntry(7, null, label7, null));
		// On content wider than 300 pixels the scale is set to 2 and entry 8 (OptionsMenu) is not
		// offered; otherwise entry 8 is added and the scale is left alone.
		if (contentWidth > 300) {
			Settings.getInstance().setScale(2);
		} else {
			list.addItem(new ListEntry(8, null, label8, null));
		}
		list.addItem(new ListEntry(10, null,    label10, null));
	}

	/**
	 * The event type numbers drive onItemSelected(): 0 continue, 1 open or main, 2 index, 3 exit.
	 * The exit command is the only left-side one, and it survives update() because clearCommands()
	 * removes only right-side items.
	 */
	protected final void createCommands() {
		short[] labelContinue =
			{
				79, 128, 49, 66, 60, -3, 59, 168
			};
		short[] labelOpen =
			{
				169, 67, 156, 136, 168, 167
			};
		short[] labelMain =
			{
				91, 58, 130, 123, 158
			};
		short[] labelIndex =
			{
				91, 58, 130, 123, 158, -2, 123, 130, 49, 100
			};

		if (AppConfig.mode == 1) {
			labelContinue =
				new short[]
				{
					137, 48, 168, 131, 169, 159
				};
			labelOpen =
				new short[]
				{
					169, 137, 156, 48, 168, 131
				};
			labelMain =
				new short[]
				{
					169, 75, 90, 58, 130, 125
				};
			labelIndex =
				new short[]
				{
					169, 75, 90, 58, 130, 125, -2, 169, 75, 122, 130, 49, 100
				};
		}

		// openItem and mainItem share type 1, so both reach the same switch in onItemSelected();
		// the label is the only difference.
		continueItem = new MessageEvent(0,
				labelContinue);
		openItem = new MessageEvent(1,
				labelOpen);
		mainItem = new MessageEvent(1,
				labelMain);
		indexItem = new MessageEvent(2,
				labelIndex);
		this.addCommand(continueItem, 1);
		this.addCommand(mainItem, 1);
		this.addCommand(new MessageEvent(3, AppConfig.instance.loadCodes(8)), 0);
		showMenu(mainItem);

	}

	public final void update() {
		super.update();
		clearCommands();
		// Commands are rebuilt on each update from the focused entry's id: ids 0 to 6 get the main
		// command, others get open, and ids 2 to 5 also get the index command.
		int entryId = list.getCurrentItem().itemId;
		
		// continueItem has type 0, which matches no branch in onItemSelected(), so choosing it
		// does nothing in this class.
		addCommand(continueItem, 1);
		if (entryId >= 0 && entryId < 7) {
			addCommand(mainItem, 1);
		} else {
			addCommand(openItem, 1);
		}
		if (entryId > 1 && entryId < 6) {
			addCommand(indexItem, 1);
		}
	}

	/**
	 * Both switches read the id of the entry focused when the event arrives. The last ItemScreen
	 * argument equals the index getPageTitle() returns for the same path. Example: id 3 with the
	 * main command opens ItemScreen on "am/am" with 2, and with the index command opens
	 * ContentScreen on "am/am" with 2.
	 */
	public final void onItemSelected(MessageEvent event) {
		if (event.getType() == 3) {
			confirmExit();
			return;
		}

		if (event.getType() == 2) {
			// Type 2 comes from the index command, which update() only offers for ids 2 to 5;
			// any other id falls through and does nothing.
			switch (list.getCurrentItem().itemId) {
				case 2:
					viewer.setScreen(new ContentScreen("ad/ad",1));
					System.gc();
					return;
				case 3:
					viewer.setScreen(new ContentScreen("am/am",2));
					return;
				case 4:
					viewer.setScreen(new ContentScreen("zi/zi",3));
					return;
				case 5:
					viewer.setScreen(new ContentScreen("mo/mo",4));
					return;
			}
		} else if (event.getType() == 1) {
			switch (list.getCurrentItem().itemId) {
				case 0:
					viewer.setScreen(new ItemScreen(this,"q/qr",-1,0));
					return;
				case 1:
					viewer.setScreen(new MainMenuScreen());
					return;
				case 2:
					viewer.setScreen(new ItemScreen(this,"ad/ad",-1,1));
					return;
				case 3:
					 viewer.setScreen(new ItemScreen(this,"am/am",-1,2));
					return;
				case 4:
					viewer.setScreen(new ItemScreen(this,"zi/zi",-1,3));
					return;
				case 5:
					viewer.setScreen(new ItemScreen(this,"mo/mo",-1,4));
					return;
				case 6:
					viewer.setScreen(new ItemScreen(this,"ha/ha",-1,5));
					return;
				case 7:
					viewer.setScreen(new MainMenu());
					return;
				case 8:
					viewer.setScreen(new OptionsMenu(this));
					return;
				case 10:
					viewer.setScreen(new MainMidlet());
					return;
				case 11:
					confirmExit();
					return;
				case 12:
					viewer.setScreen( new AboutScreen());
					return;

			}
		} else if (event.getType() == 3) {
			confirmExit();
		}
	}

	/**
	 * The current screen's temp image is both the dialog backdrop and the argument to setImage(),
	 * and it is null when screen is null. Only mode 1 passes its own message array. HomeMenu is
	 * passed twice, and as a FinishListener its finish() quits the app.
	 */
	private void confirmExit() {
		Image image = (screen == null) ? null : screen.getTempImage();
		setImage(image);
		int dialogHeight = 90;
		// The dialog is made taller, from 90 to 140, only when there is a backdrop and the screen info
		// is compact.
		if (screen != null && Application.baseView.highRes) {
			dialogHeight = 140;
		}
		if(AppConfig.mode == 1){
			short[] message =
				{
					59, 76, -2, 157, 130, 49, 134, -2, 169, 75, 136, 130, 65, 151, -2, 165, 168, 75, 156, 172, 83,
					48, 134, 15
				};
			viewer.setScreen(new ViewController(image,
				this, this, message, dialogHeight, false).getMenu());
		}else{
			viewer.setScreen(new ViewController(image,
					this, this, dialogHeight, false).getMenu());
		}
	}

	/**
	 * Returns the label of the list entry that belongs to the given page.
	 */
	public static short[] getPageTitle(String pageId) {
		// Each path is matched by equality. An unrecognised path leaves idx at -1, so the array
		// access below throws ArrayIndexOutOfBoundsException.
		int idx = -1;
		if(pageId.equals("q/qr"))
			idx = 0;
		if(pageId.equals("ad/ad"))
			idx = 1;
		if(pageId.equals("am/am"))
			idx = 2;
		if(pageId.equals("zi/zi"))
			idx = 3;
		if(pageId.equals("mo/mo"))
			idx = 4;
		if(pageId.equals("ha/ha"))
			idx = 5;
		// The rows repeat initMenu's label0 and label2 to label6 in ItemScreen index order, so
		// label edits there must be mirrored here.
		short[][] pageTitles = {
			{ 123, 64, 131, 61, -2, 59, 168, 49, 50, -2, 169, 129, -2, 87, 130, 175, 69, -2, 71, 148, 48, 134 },
			{ 169, 135, 99, 48, 60 },
			{ 169, 99, 70, 168, 77 },
			{ 129, 49, 168, 131, 169, 159 },
			{ 71, 74, 140, 86, 168, 159 },
			{ 141, 168, 119, 48, 60, -2, 71, 90, 168, 157, 48, 142 }
		};
		// The rows repeat the mode-1 labels; there is no row for "ha/ha", and mode 1 never lists
		// entry 6.
		short[][] altPageTitles = {
			{ 67, 164, 132, -2, 71, 68, -2, 169, 75, 122, 64, 131 },
			{ 169, 75, 164, 168, 167, -2, 169, 75, 168, 65, 77, 32, -2, 169, 75, 134, 99, 64, 169, 159 },
			{ 169, 75, 164, 168, 167, -2, 169, 75, 152, 168, 67, 50, 32, -2, 169, 99, 70, 168, 77, -2, 169, 119, 58,
				130, -2, 169, 75, 122, 66, 57 },
			{ 169, 75, 164, 168, 167, -2, 169, 75, 152, 168, 75, 154, 32, -2, 169, 75, 128, 49, 168, 131, 169, 159 },
			{ 169, 75, 70, 74, 140, 86, 168, 159 }
		};
		if(AppConfig.mode == 1){
			return altPageTitles[idx];
		}
		return pageTitles[idx];
	}
	
	public final boolean onKeyEvent(int key, boolean repeated) {
		// step the focus over the separator entry
		boolean isListKey = false;
		// Applies only while the separator exists and the bar menu is closed. Key -1 on the entry
		// after the separator, or -2 on the entry before it, first moves selectedIndex onto the
		// separator. Mode 0 has the separator at 7, so -1 at 8 and -2 at 6 both set 7. Mode 1
		// lacks entry 6, so it uses 7 and 5 with the separator at 6.
		if (!actionBar.isExpanded() && SaveStore.storePrefix == 1) {
			switch (key) {
			case -1:
				if (AppConfig.mode == 0 && list.selectedIndex == 8
						|| AppConfig.mode != 0 && list.selectedIndex == 7) {
					list.selectedIndex--;
					isListKey = true;
					break;
				}
				break;
			case -2:
				if (AppConfig.mode == 0 && list.selectedIndex == 6
						|| AppConfig.mode != 0 && list.selectedIndex == 5) {
					list.selectedIndex++;
					isListKey = true;
					break;
				}
				break;

			default:
				break;
			}
		}
		// The key is forwarded as a repeat with list repainting off, so the in-between focus is
		// never drawn and refresh() draws only the result.
		if (isListKey) {
			list.repaintEnabled = false;
			super.onKeyEvent(key, true);
			list.repaintEnabled = true;
			if (!keepFocus) {
				list.reset();
			}
			this.refresh();
			return true;
		}
		return super.onKeyEvent(key, repeated);
	}

	/**
	 * Application.quitApp() drops the canvas reference, destroys the MIDlet and clears the
	 * instance.
	 */
	@Override
	public final void finish() {
		Application.quitApp();
	}

}

/*
 * Shows the stored bookmarks as a list with open, reorder and delete commands, and draws a boxed
 * hint when the list is empty. initMenu fills the list from BookmarkStore2 and restores a cursor
 * pair kept in a static field, so a position outlives any single instance of the screen.
 * onItemSelected dispatches on the command type. Reorder switches key handling into a mode where
 * two key codes move the current entry within the store. Delete hands the screen to a
 * ViewController menu that has this screen as its finish listener. Each store change is followed
 * by a list rebuild through initMenu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.HomeMenu;
import sama.framework.app.FinishListener;
import sama.framework.app.SaveStore;
import sama.framework.app.ViewController;

public class MainMenuScreen extends BaseScreen
        implements FinishListener {

    /**
     * Holds the selected index and the first visible index; -1 in the first slot means nothing has
     * been saved yet. Being static, the pair is shared by every MainMenuScreen.
     */
    private static int[] savedCursor = {-1, -1};
    private MessageEvent openCommand;
    private MessageEvent reorderCommand;
    private MessageEvent deleteCommand;
    /**
     * While true, the two move keys reorder entries instead of moving the cursor.
     */
    private boolean reordering;
    private MessageEvent doneCommand;
    /**
     * Built on the first paint of an empty list and reused after that.
     */
    private SwipeListScreen boardView;

    public MainMenuScreen() {
        super(null, (byte) 0);
        reordering = false;
    }

    /**
     * Entry ids are positions in the bookmark vector, so later handlers can map the current item
     * back to a store entry; the third bookmark gets id 2.
     */
    protected final void initMenu(PagedListView plv) {
        plv.setIconsEnabled(false);
        Vector v = BookmarkStore2.getInstance().getBookmarks();
        for (int i = 0; i < v.size(); i++) {
            ItemInfo info = (ItemInfo) v.elementAt(i);
            plv.addItem(new ListEntry(i, null, null, info.name));
        }

        // Restores both the cursor and the first visible row.
        if (savedCursor[0] != -1) {
            this.list.scrollTo(savedCursor[0], savedCursor[1]);
        }
    }

    protected final void createCommands() {
        super.createCommands();
        // When AppConfig.mode is 1, the alternative set below replaces these arrays.
        short[] openText
                = {'G', 'v', 168, ';', '\206', '='},
                reorderText = {'\225', 168, 165, 148, 168, '1', 50},
                deleteText = {141, 132, 93},
                doneText = {157, 168, 49, 48, '\206'},
                altOpenText = {99, 130, 113},
                altReorderText = {141, 130, 83, 57},
                altDeleteText = {49, 128, 49, 76},
                altDoneText = {71, 64, '©', '[', 'X'};


        if (AppConfig.mode == 1) {
            openText = altOpenText;
            reorderText = altReorderText;
            deleteText = altDeleteText;
            doneText = altDoneText;
        }


        // The type numbers 2 to 5 are the cases that onItemSelected switches on.
        openCommand = new MessageEvent(2, openText);
        reorderCommand = new MessageEvent(3, reorderText);
        deleteCommand = new MessageEvent(4, deleteText);
        doneCommand = new MessageEvent(5, doneText);
        // Only open is added here; update adds options, and adds reorder and delete when the list
        // is non-empty.
        addCommand(openCommand, 1);
        showMenu(openCommand);
    }

    public final void update() {
        super.update();
        clearCommands();
        addCommand(optionsCommand, 1);
        addCommand(openCommand, 1);
        // Reorder and delete are offered only when the store has at least one bookmark.
        if (list.getCount() > 0) {
            addCommand(reorderCommand, 1);
            addCommand(deleteCommand, 1);
        }
    }

    public final void onItemSelected(MessageEvent msg) {
        switch (msg.getType()) {
            default:
                break;

            case 3:
                // switch to reordering mode
                reordering = true;
                clearCommands();
                addCommand(doneCommand, 1);
                showMenu(doneCommand);
                dirty = true;
                paint();
                refresh();
                break;

            // onPause saves the cursor before control leaves. The ViewController gets this screen
            // in two roles, and finish is called back from it.
            case 4:
                this.onPause();
                Image img = screen != null ? screen.getTempImage() : null;
                this.setImage(img);
                this.viewer.setScreen(new ViewController(img, this, this, false).getMenu());
                break;

            case 1:
                viewer.setScreen(HomeMenu.getInstance());
                break;

            case 5:
                // leave reordering mode
                this.reordering = false;
                this.clearCommands();
                // createCommands recreates all four items and re-adds only open, which takes the done
                // item back out of the menu.
                this.createCommands();
                this.dirty = true;
                this.paint();
                this.refresh();
                break;

            case 2:
                // open the chosen entry
                if (list.getCount() == 0) {
                    break; // list is empty
                }
                onPause();
                // itemId is an index into the bookmark vector, as assigned in initMenu.
                int pos = list.getCurrentItem().itemId;
                ItemInfo info = (ItemInfo) BookmarkStore2.getInstance().getBookmarks().elementAt(pos);
                String filePath = info.path;
                // A path that matches none of the cases below keeps index 0, the same as "q/qr".
                int catIndex = 0;
                if (filePath.equals("q/qr")) {
                    catIndex = 0;
                } else if (filePath.equals("ad/ad")) {
                    catIndex = 1;
                } else if (filePath.equals("am/am")) {
                    catIndex = 2;
                } else if (filePath.equals("zi/zi")) {
                    catIndex = 3;
                } else if (filePath.equals("mo/mo")) {
                    catIndex = 4;
                } else if (filePath.equals("ha/ha")) {
                    catIndex = 5;
                }
                viewer.setScreen(new ItemScreen(this, info.path, info.id, catIndex));
                break;
        }
    }

    public final boolean onKeyEvent(int keyCode, boolean repeated) {
        if (!reordering) {
            return super.onKeyEvent(keyCode, repeated);
        }
        // In reordering mode the action bar sees each key first, so only keys it does not consume
        // can move entries.
        if (this.actionBar != null && this.actionBar.handleKey(keyCode)) {
            return true;
        }

        switch (keyCode) {
            default:
                break;

            case -1:
                // move the current entry up in the store and keep the cursor on it
                if (this.list.atStart()) {
                    // The first row has nothing above it to swap with, and returning false leaves
                    // the key unhandled.
                    return false;
                }
                BookmarkStore2.getInstance().moveUp(this.list.getCurrentItem().itemId);
                // The cursor is saved before the rebuild because initMenu restores it from
                // savedCursor. For an entry moved from row 4 to row 3, the rebuild puts the cursor
                // back on 4, and movePrevious then steps it to 3.
                this.saveCursor();
                this.dirty = true;
                this.list.clearItems();
                this.initMenu(this.list);
                // The cursor follows the moved entry up without repainting on the way.
                this.list.repaintEnabled = false;
                this.list.movePrevious(false);
                this.list.repaintEnabled = true;
                this.paint();
                this.refresh();
                return true;

            case -2:
                // move the current entry down and keep the cursor on it
                if (this.list.atEnd()) {
                    // The last row has nothing below it to swap with.
                    return false;
                }
                BookmarkStore2.getInstance().moveDown(this.list.getCurrentItem().itemId);
                this.saveCursor();
                this.dirty = true;
                this.list.clearItems();
                this.initMenu(this.list);
                this.list.repaintEnabled = false;
                // The cursor steps down so it stays on the entry that was just moved.
                this.list.moveNext(false);
                this.list.repaintEnabled = true;
                this.paint();
                this.refresh();
                return true;
        }
        return false;
    }

    protected final void paintContent(Graphics g) {
        super.paintContent(g);
        if (this.list.getCount() == 0) {
            Rect rr = new Rect(this.getContentArea());
            // Content narrower than 200 pixels is trimmed by 10 each way. Wider content is trimmed
            // by 20 horizontally and 60 vertically.
            if (this.contentWidth < 200) {
                rr.trimHorizontal(10);
                rr.trimVertical(10);
            } else {
                rr.trimHorizontal(20);
                rr.trimVertical(60);
            }

            if (this.boardView == null) {
                TextRenderer mf;
                mf = AppConfig.getPrimaryFont();
                // Store prefix 2 switches the hint to the large font.
                if (SaveStore.storePrefix == 2) {
                    mf = AppConfig.getLargeFont();
                }

                short hintText[] = {165, 130, 169, 51, -2, 169, 49, 148, 168, 135, -2, 91, 58, 130, 123, 158, -2, 119, 136, 114, 50, -2, 169, 129, -2, 115, 90, 140, 168, 159, -2, 91, 58, 130, 123, 158, -2, 71, 90, 168, 157, 48, 142, 22, -2, 79, 128, 49, 66, 60, -2, 13, 169, 67, 156, 86, 168, 77, -2, 165, 60, -2, 91, 58, 130, 123, 158, -2, 71, 66, 156, 136, 166, 13, -2, 131, 169, -2, 169, 67, 156, 136, 168, 167, -2, 83, 66, 48, 134, 23};
                short altHintText[] = {75, 170, 66, 118, 168, 43, -2, 91, 58, 130, 125, -2, 119, 136, 114, 50, -2, 71, 68, -2, 115, 90, 140, 168, 159, -2, 91, 58, 130, 125, -2, 169, 75, 70, 90, 168, 157, 48, 142, 22, -2, 87, 72, -2, 165, 156, 140, 134, 49, 134, -2, 137, 48, 168, 131, -2, 18, 169, 75, 66, 86, 76, -2, 171, 74, 50, -2, 169, 75, 90, 58, 130, 125, -2, 169, 75, 70, 66, 156, 136, 166, 17};
                if (AppConfig.mode == 1) {
                    hintText = altHintText;
                }
                Image background;
                if (this.screen == null) {
                    background = null;
                } else {
                    background = this.screen.backBuffer;
                }

                // first pass measures the text, second pass lays it out in the fitted height
                this.boardView = new SwipeListScreen(g, rr, hintText, mf, !this.lowMemory ? 1 : 0, true, background);
                // The box height becomes one row more than the measured entry count. For 5 entries
                // with 14-pixel rows, that is 6 * 14 = 84.
                rr.height = (this.boardView.getEntryCount() + 1) * this.boardView.getRowHeight();
                if (this.screen == null) {
                    background = null;
                } else {
                    background = this.screen.backBuffer;
                }

                this.boardView = new SwipeListScreen(g, rr, hintText, mf, !this.lowMemory ? 1 : 0, true, background);
            }

            this.boardView.paintItems(g, false);
            Rect rect1 = new Rect(rr);
            // The outline is drawn one pixel outside the text box so it does not overlap the hint.
            rect1.inflate(1);
            // This fixed RGB value is the outline color.
            g.setColor(15390375);
            rect1.drawOutline(g);
        }
    }

    protected final void drawTitle(Graphics g) {
        short[] title = {91, 58, 130, 123, 158, -2, 71, 66, 156, 136, 166};
        if (AppConfig.mode == 1) {
            title = new short[]{169, 75, 90, 58, 130, 125, -2, 169, 75, 70, 66, 156, 136, 166};
        }

        // The title array is assigned on every call, before the base class draws it.
        this.titleChars = title;
        super.drawTitle(g);
    }

    /**
     * Saving here lets the next initMenu put the cursor back where the user left it.
     */
    public final void onPause() {
        this.saveCursor();
        super.onPause();
    }

    private void saveCursor() {
        // An empty list leaves the previously saved pair unchanged.
        if (list.getCount() > 0) {
            savedCursor[0] = list.selectedIndex;
            savedCursor[1] = list.firstIndex;
        }
    }

    /**
     * Runs after the delete flow through FinishListener. It removes the store entry at the current
     * item's id, then rebuilds the list so the entry ids match vector positions again. After
     * removing position 2, the old position 3 becomes 2.
     */
    public final void finish() {
        BookmarkStore2.getInstance().removeBookmark(this.list.getCurrentItem().itemId);
        this.list.removeSelected();
        this.reloadList();
        this.list.layout();
        this.dirty = true;
        this.refresh();
    }

    /**
     * Search is switched off before the rebuild. Cursor and scroll are read before clearItems, so
     * the final scrollTo returns to them and overrides any position initMenu restored from
     * savedCursor.
     */
    public final void reloadList() {
        this.list.deactivateSearch();
        int cursor = (this.list.selectedIndex);
        int scroll = (this.list.firstIndex);
        this.list.clearItems();
        this.initMenu(this.list);
        this.list.scrollTo(cursor, scroll);
    }
}

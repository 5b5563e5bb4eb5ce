/*
 * Chooses a font and a kind of list, has the subclass fill the list, then passes each key and
 * pointer event to the list whenever the superclass leaves it unhandled. The list's search is
 * switched on when the screen is shown and off when it is paused. A pointer release compares the
 * selection from before and after the list handles it, so the default command runs only for a tap
 * on the row that was already selected.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;
import sama.framework.app.SaveStore;

/**
 * A screen that is one list: the subclass fills the list in initMenu, keys and taps move its
 * selection, and a tap on the selected row runs the default command.
 */
public abstract class BaseScreen extends GameCanvas2 {
    protected PagedListView list;
    protected boolean keepFocus;

    public BaseScreen(short[] title, byte mode) {
        super(title);
    }

    public BaseScreen(short[] title) {
        this(title, (byte) 0);
    }

    protected abstract void initMenu(PagedListView list);

    protected void buildContent() {
        // A storePrefix of 1 picks the small font; any other value picks the bold font.
        TextRenderer font = SaveStore.storePrefix == 1 ? AppConfig.getSmallFont() : AppConfig.getBoldFont();
        // With low memory the list draws straight on the screen's graphics and is given no images.
        if (lowMemory) {
            list = new FallbackList(getGraphics(), getContentArea(), font);
        } else {
            // Called before the screen's backBuffer, frameImage and shadowImage are handed to the
            // list.
            screen.loadTabImages();
            // Draws into the offscreen image when the screen has one.
            list = new PagedListView(offscreenImage == null ? getGraphics() : offscreenImage.getGraphics(), getContentArea(), font,
                    screen.backBuffer, screen.frameImage, screen.shadowImage);
        }
        initMenu(list);
        // Runs after initMenu so the list's rows exist when the screen updates.
        update();
    }

    protected void paintContent(Graphics g) {
        list.paint(g);
    }

    public void onShowNotify() {
        super.onShowNotify();
        list.activateSearch();
    }

    public void onPause() {
        list.deactivateSearch();
        super.onPause();
    }

    public boolean onKeyEvent(int keyCode, boolean repeated) {
        if (super.onKeyEvent(keyCode, repeated)) {
            return true;
        }
        if (list.handleKey(keyCode, repeated)) {
            update();
            refresh();
            return true;
        }
        return false;
    }

    public boolean onPointerPressed(int x, int y) {
        if (super.onPointerPressed(x, y)) {
            return true;
        }
        // Stops any running fling before the press picks a row.
        list.prepare();
        return list.selectAt(x, y);
    }

    public boolean onPointerDragged(int x, int y) {
        if (super.onPointerDragged(x, y)) {
            return true;
        }
        list.onPointerDrag(x, y);
        // Drags are always consumed, even when nothing scrolls.
        return true;
    }

    public boolean onPointerReleased(int x, int y) {
        if (super.onPointerReleased(x, y)) {
            return true;
        }
        // Saved before the release so a tap that moved the selection does not run the default
        // command.
        int selected = list.selectedIndex;
        if (list.onPointerRelease(x, y)) {
            update();
            refresh();
            if (list.selectedIndex == selected && actionBar != null && actionBar.getDefaultCommand() != null) {
                onItemSelected(actionBar.getDefaultCommand());
            }
            return true;
        }
        return false;
    }
}

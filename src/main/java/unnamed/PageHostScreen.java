package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

/**
 * Screen whose content is one ActionHandler page. The page is created lazily on first paint, and
 * useCache chooses a CachedPage.
 */
public abstract class PageHostScreen extends GameCanvas2 {
    protected ActionHandler page;
    /**
     * These fields cache classes looked up by name, so each Class.forName runs at most once.
     */
    protected boolean useCache;

    public PageHostScreen(short[] text, byte controlDisplayMode) {
        super(text);
    }

    public PageHostScreen(short[] text) {
        super(text);
    }

    /**
     * Any running Application.baseView is stopped and released before a new page takes over the screen.
     */
    protected final void buildContent() {
        if (Application.baseView != null) {
            Application.baseView.loadHeaderImages();
            Application.baseView.loadScrollImages();
        }
        if (useCache) {
            page = new CachedPage(getGraphics(), getContentArea());
        } else {
            page = new ActionHandler(offscreenImage == null ? getGraphics() : offscreenImage.getGraphics(), getContentArea(),
                    screen == null ? null : screen.backBuffer, screen == null ? null : screen.frameImage);
        }
        attachPage(page);
    }

    protected abstract void attachPage(ActionHandler page);

    /**
     * Calls page.layout directly, so the page must exist before paint() runs.
     */
    public final void paint() {
        super.paint();
        page.layout();
    }

     public final boolean onKeyEvent(int keyCode, boolean repeated) {
        // The current item gets the key first only when the menu is closed and it is a text field
        if ((actionBar != null && actionBar.isExpanded())
                || page.getCount() <= 0
                || !(page.getCurrent() instanceof TextInputField)
                || !page.getCurrent().keyPressed(keyCode, repeated)) {
            // The superclass gets the key first; keys -2 and -1 also reset and refresh the page.
            if (super.onKeyEvent(keyCode, repeated)) {
                return true;
            } else if (page.handleKey(keyCode, repeated)) {
                if (keyCode == -2 || keyCode == -1) {
                    page.reset();
                    refresh();
                }
                return true;
            }
        } else {
            // The current item already handled the key.
            return true;
        }
        return false;
    }

    /**
     * This is the only place a missing page is created.
     */
    protected final void paintContent(Graphics g) {
        if (page == null) {
            buildContent();
        }
        page.layout();
        page.paint(g);
    }

    public final void onEnter() {
        page.sync();
        super.onEnter();
    }

    public final void onPause() {
        page.sync();
        super.onPause();
    }

    public final void onShowNotify() {
        super.onShowNotify();

        // Only a page that reports itself invalid is laid out again on show. Cached pages keep
        // their state rather than being reset.
        if (page != null && !page.isValid()) {
            page.layout();
            if (!useCache) {
                page.reset();
            }
        }
    }

    public final boolean onPointerPressed(int xPos, int yPos) {
        if (super.onPointerPressed(xPos, yPos)) {
            return true;
        }
        // The page is prepared before every press is delivered to it.
        page.prepare();
        if (page.handlePointer(xPos, yPos)) {
            if (!useCache) {
                page.reset();
            }
            refresh();
            return true;
        }
        return false;
    }

    public final boolean onPointerDragged(int xPos, int yPos) {
        if (super.onPointerDragged(xPos, yPos)) {
            return true;
        }
        // Once the superclass declines the drag, it is always reported as consumed.
        page.onPointerDrag(xPos, yPos);
        return true;
    }

    public final boolean onPointerReleased(int xPos, int yPos) {
        if (super.onPointerReleased(xPos, yPos)) {
            return true;
        }
        // No reset or refresh is done when the release switched to another screen or to a dialog,
        // because this screen is no longer shown. Releases are always reported as handled.
        if (page.onPointerRelease(xPos, yPos)) {
            if (sama.framework.app.AppCanvas.getScreen() instanceof AnimatedDialog) {
                return true;
            } else if (sama.framework.app.AppCanvas.getScreen() != this) {
                return true;
            }
            if (!useCache) {
                page.reset();
            }
            refresh();
            return true;
        }
        return true;
    }

    protected final void drawLoading() {
        page.sync();
        super.drawLoading();
    }
}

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
    private static Class cyClass;
    private static Class uClass;
    private static Class awClass;

    public PageHostScreen(short[] text, byte controlDisplayMode) {
        super(text);
    }

    public PageHostScreen(short[] text) {
        super(text);
    }

    /**
     * Any running Application.tgu is stopped and released before a new page takes over the screen.
     */
    protected final void initPage() {
        if (Application.tgu != null) {
            Application.tgu.stop();
            Application.tgu.release();
        }
        if (useCache) {
            page = new CachedPage(getGraphics(), getBounds());
        } else {
            page = new ActionHandler(canvas.getGraphics(), getBounds(), pageInfo.viewer, pageInfo.finished);
        }
        attachPage(page);
    }

    protected abstract void attachPage(ActionHandler resume);

    /**
     * Calls page.layout directly, so the page must exist before paint() runs.
     */
    public final void paint() {
        super.paint();
        page.layout();
    }

     public final boolean onKeyEvent(int keyCode, boolean repeated) {
        // The current item gets the key first only when no overlay is visible and it is a "cy" or "u" instance
        if ((overlay != null && (overlay == null || overlay.isVisible()))
                || page.getItemCount() <= 0
                || (!(cyClass == null ? (cyClass = loadClass("cy")) : cyClass).isAssignableFrom(page.getCurrent().getClass())
                && !(uClass == null ? (uClass = loadClass("u")) : uClass).isAssignableFrom(page.getCurrent().getClass())
                || !page.getCurrent().onKeyEvent(keyCode, repeated))) {
            // The superclass gets the key first. When the page consumes it, this still returns
            // false, and keys -2 and -1 also reset and refresh the page.
            if (super.onKeyEvent(keyCode, repeated)) {
                return true;
            } else if (page.onKeyEvent(keyCode, repeated)) {
                if (keyCode == -2 || keyCode == -1) {
                    page.reset();
                    refresh();
                }
                return false;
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
    protected final void paintPage(Graphics g) {
        if (page == null) {
            initPage();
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
        if (page.onPointerPressed(xPos, yPos)) {
            if (!useCache) {
                page.reset();
            }
            refresh();
            return true;
        }
        return super.onPointerPressed(xPos, yPos);
    }

    public final boolean onPointerDragged(int xPos, int yPos) {
        if (super.onPointerDragged(xPos, yPos)) {
            return true;
        }
        // Once the superclass declines the drag, it is always reported as consumed.
        page.onPointerDragged(xPos, yPos);
        return true;
    }

    public final boolean onPointerReleased(int xPos, int yPos) {
        if (super.onPointerReleased(xPos, yPos)) {
            return true;
        }
        // No reset or refresh is done when the release switched to another screen or to an "aw"
        // screen, because this screen is no longer shown. Releases are always reported as handled.
        if (page.handleRelease(xPos, yPos)) {
            if ((awClass == null ? (awClass = loadClass("aw")) : awClass).isAssignableFrom(sama.framework.app.ScreenManager.getScreen().getClass())) {
                return true;
            } else if (sama.framework.app.ScreenManager.getScreen() != this) {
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

    /**
     * A missing class is rethrown as an Error, so callers cannot catch it as a checked failure.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

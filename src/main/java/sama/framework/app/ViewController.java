/*
 * Shows a two-action dialog over a backdrop and restores the owning GameScreen when either action
 * is chosen. Constructors store their arguments, then build wraps this controller, as the dialog's
 * Renderable, in an AnimatedDialog whose actions carry text records 15 and 14. Only non-type-1
 * commands then call the FinishListener.
 */
package sama.framework.app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimatedDialog;
import unnamed.AppConfig;
import unnamed.MessageEvent;
import unnamed.Rect;
import unnamed.Renderable;
import unnamed.SwipeListScreen;
import unnamed.TextRenderer;

public final class ViewController implements Renderable {
    private GameScreen owner;
    private FinishListener listener;
    private Image backdrop;
    private AnimatedDialog menu;
    private SwipeListScreen panel;
    private short[] message;
    private int dialogHeight = 90;

    public ViewController(Image backdrop, GameScreen owner, FinishListener listener, short[] message, int dialogHeight, boolean animated) {
        this.owner = owner;
        this.listener = listener;
        this.backdrop = backdrop;
        this.message = message;
        this.dialogHeight = dialogHeight;
        build(animated);
    }

    /**
     * Leaves message null, so paint shows the default title, and uses a dialog height of 90.
     */
    public ViewController(Image backdrop, GameScreen owner, FinishListener listener, boolean animated) {
        this(backdrop, owner, listener, 90, animated);
    }
    /**
     * No message is set here; build must come last because it reads backdrop and dialogHeight.
     */
    public ViewController(Image backdrop, GameScreen owner, FinishListener listener, int dialogHeight, boolean animated) {
        this.owner = owner;
        this.listener = listener;
        this.backdrop = backdrop;
        this.dialogHeight = dialogHeight;
        build(animated);
    }

    /**
     * Record 15 labels the type 1 action and record 14 the type 2 action; rightAction is handed to
     * the dialog in two argument positions.
     */
    private void build(boolean animated) {
        short text[] = AppConfig.instance.loadCodes(14);
        short dismissHint[] = AppConfig.instance.loadCodes(15);
        // Type 1 only returns to the owner; onCommand treats every other type as the finishing
        // action.
        MessageEvent leftAction = new MessageEvent(1, dismissHint);
        MessageEvent rightAction = new MessageEvent(2, text);
        menu = new AnimatedDialog(backdrop, dialogHeight, this, leftAction, rightAction, null, rightAction, animated);
    }

    public final AnimatedDialog getMenu() {
        return menu;
    }

    /**
     * Builds a new SwipeListScreen on every paint, so the title and renderer track the current
     * device profile and message.
     */
    public final void paint(Graphics g, int y, int x, int w, boolean scrollingWS) {
        // While scrollingWS is true nothing is drawn and the previous panel object is kept.
        if (scrollingWS) {
            return;
        }

        TextRenderer renderer = null;
        // Prefix 1 picks the primary font and prefix 2 the bold font; any other value leaves the
        // renderer null.
        if (SaveStore.storePrefix == 1) {
            renderer = AppConfig.getPrimaryFont();
        } else if (SaveStore.storePrefix == 2) {
            renderer = AppConfig.getBoldFont();
        }
        short[] title = AppConfig.instance.loadCodes(11);
        // A message passed to the constructor takes the place of the default title, record 11.
        if (message != null) {
            title = message;
        }
        // Normal memory ignores x and y and places a full-width panel at top 10, 50 high for
        // prefix 1 and 200 otherwise; low memory uses x and y, so y = 30 gives a 50-high panel at
        // top 40.
        if (!Application.hasLowMemory) {
            if (SaveStore.storePrefix == 1) {
                panel = new SwipeListScreen(g, new Rect(0, 10, w, 50), title, renderer, 1, false, null);
            } else {
                panel = new SwipeListScreen(g, new Rect(0, 10, w, 200), title, renderer, 1, false, null);
            }
        } else {
            panel = new SwipeListScreen(g, new Rect(x, y + 10, w, 50), title, renderer, 0, false, null);
        }
        panel.redrawRegion(false);
    }

    /**
     * Keys are never consumed here.
     */
    public final boolean onKey(int keyCode, boolean repeated) {
        return false;
    }

    public final void onCommand(MessageEvent event) {
        switch (event.getType()) {
            case 1: //Left Action
                if (!Application.hasLowMemory) {
                    menu.playExitAnimation();
                }
                // The exit animation is skipped on low memory, but the owner screen is restored
                // either way.
                Application.appViewer.setScreen(owner);
                break;
            default:
                if (!Application.hasLowMemory) {
                    menu.playExitAnimation();
                }
                Application.appViewer.setScreen(owner);
                // A null listener is allowed; the owner is already shown when finish runs.
                if (listener != null) {
                    listener.finish();
                }
                break;
        }
    }

    public final boolean onPointer(int xPos, int yPos) {
        return false;
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.GameScreen;

/**
 * Full-screen editor a tapped field opens: it shows the field at the top of the screen, gives it
 * the keys, and goes back to the screen it came from on either soft key.
 */
public final class TextEditorScreen extends GameScreen {
    private final GameScreen back;
    private final TextInputField field;

    public TextEditorScreen(GameScreen back, TextInputField field, int unused, int mode) {
        this.back = back;
        this.field = field;
        // The confirm command goes to showMenu and is also set as the right item; the left item is
        // back.
        showMenu(new MessageEvent(1, AppConfig.instance.loadCodes(10)));
        actionBar.addLeftItem(new MessageEvent(0, AppConfig.instance.loadCodes(13)));
        actionBar.addRightItem(new MessageEvent(1, AppConfig.instance.loadCodes(10)));
    }

    public final void paint() {
        Graphics g = getGraphics();
        g.setColor(0xffffff);
        // Clears the content area to white before the field draws itself.
        g.fillRect(0, 0, screenWidth(), contentHeight());
        field.paintInRect(g, screenWidth(), contentHeight());
    }

    public final boolean onKeyEvent(int keyCode, boolean repeated) {
        // The screen's own handling goes first; only the keys it leaves reach the field.
        if (super.onKeyEvent(keyCode, repeated)) {
            return true;
        }
        return field.keyPressed(keyCode, repeated);
    }

    public final void onItemSelected(MessageEvent event) {
        // Back and confirm both return; the event id is not checked.
        viewer.setScreen(back);
    }
}

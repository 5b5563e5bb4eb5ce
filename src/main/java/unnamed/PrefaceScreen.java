package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The preface page of the about menu: the entry's title, a page of text, and a command back to
 * the menu.
 */
public final class PrefaceScreen extends ViewScreen {
    private final MainMidlet menu;

    public PrefaceScreen(MainMidlet menu) {
        this.menu = menu;
    }

    protected final void createCommands() {
        // Command 0 carries the back text; it is the only command added.
        addCommand(new MessageEvent(0, AppConfig.instance.loadCodes(13)), 0);
    }

    protected final void initContent() {
        // With no screen set, no back buffer is passed.
        page.addItem(new SwipeListScreen(getGraphics(), getContentBounds(), AppConfig.instance.loadCodes(110),
                AppConfig.getPrimaryFont(), 0, true, screen == null ? null : screen.backBuffer));
    }

    protected final void paintContent(Graphics g) {
        // Read on every paint, so the title follows the menu's current entry.
        titleChars = menu.list.getCurrentItem().getTextChars();
        super.paintContent(g);
    }

    public final void onItemSelected(MessageEvent event) {
        // Any command returns to the menu; the event is not looked at.
        viewer.setScreen(menu);
    }
}

/*
 * A view screen that shows one scrolling page of text, then returns to a menu screen. initContent
 * picks a font from the font size setting. It takes the page content from a built-in code array,
 * or in mode 1 from string table entry 109, and adds one SwipeListScreen to the page. Each paint
 * takes the title from the menu list's current item. The one command, and any other selection,
 * switches the viewer back to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelScreen extends ViewScreen {

    /**
     * Serves two purposes: it is the screen that selection returns to, and it is the source of the
     * title text.
     */
    private MainMidlet menu;

    /**
     * menu must not be null, and its list must have a current item by the first paint, because
     * paintContent reads both.
     */
    public LevelScreen(MainMidlet menu) {
        this.menu = menu;
    }

    /**
     * @see unnamed.GameCanvas2#createCommands()
     */
    protected final void createCommands() {
        // Adds command id 0, labelled with the codes of string table entry 13.
        addCommand(new MessageEvent(0, AppConfig.instance.loadCodes(13)), 0);
    }

    /**
     * @see unnamed.ViewScreen#initContent()
     */

    protected final void initContent() {
        // Assigned inside the first if condition below.
        int fontSize;
        TextRenderer font;

        // Font size 0 uses the medium font, 1 the large font, and any other value the huge font.
        if ((fontSize = Settings.getInstance().getFontSize()) == 0) {
            font = AppConfig.getPrimaryFont();
        } else if (fontSize == 1) {
            font = AppConfig.getLargeFont();
        } else {
            font = AppConfig.getBoldFont();
        }
        // Built-in page content as font codes, passed unchanged to SwipeListScreen unless mode 1
        // replaces it.
        short[] data = {71, 164, 48, 68, -2, 71, 64, 165, 168, 49, 76, -2, 71, 62, 123, 122, 60, -2, 169, 51, -2, 91, 130,
                59, 66, 78, 50, -2, 169, 123, 158, -2, 83, 60, -2, 165, 60, -2, 71, 66, 102, 64, 131, -2, 67, 118, 130,
                -2, 65, -2, 79, 122, 156, 130, 121, -2, 71, 98, 168, 131, 93, -2, 65, 169, 75, 168, 51, -2, 169, 123,
                74, 168, 71, 50, -2, 165, 168, -2, 165, 58, 130, 61, -2, 79, 48, 130, 51, -2, 169, 129, -2, 119, 48, 64,
                61, -2, 59, 168, 51, -2, 67, 64, 49, 68, -2, 169, 131, 157, 164, 168, 107, 168, 159, -2, 165, 66, 48,
                168, 135, -2, 79, 132, 169, 131, 135, 61, -2, 119, 134, 61, -2, 169, 123, 158, 23, -4, 169, 49, 68, -2,
                165, 66, 48, 168, 135, -2, 91, 130, 59, 66, 78, 50, -2, 157, 66, 58, 168, -2, 165, 168, -2, 59, 70, 158,
                -2, 65, -2, 157, 74, 168, 121, -2, 169, 91, 130, 169, 135, -2, 67, 48, 82, 64, 83, 168, 131, -2, 169,
                135, 169, 131, 61, -2, 65, -2, 157, 168, 71, 48, 68, -2, 71, 50, -2, 119, 64, 135, -2, 65, -2, 165, 130,
                -2, 175, 69, -2, 169, 123, 158, -2, 83, 60, -2, 165, 168, -2, 157, 64, 75, 48, 134, -2, 169, 67, 64,
                169, 101, -2, 67, 130, 73, -2, 169, 91, 128, 169, 131, 59, 168, 51, -2, 87, 168, 165, 76, -2, 169, 123,
                156, 90, 168, 135, 61, -2, 135, 131, -2, 79, 64, 119, 50, -2, 59, 168, 51, -2, 157, 74, 90, 68, -2, 59,
                168, 51, -2, 59, 70, 130, 169, 61, -2, 71, 168, 67, 66, 134, -2, 67, 130, 73, -2, 169, 91, 128, 169,
                131, -2, 71, 90, 168, 157, 48, 142, -2, 169, 75, 148, 66, 168, 69, 22, -2, 67, 58, 150, -2, 169, 75,
                164, 74, 168, 95, 60, 22, -2, 115, 140, 48, 90, 60, -2, 123, 148, 168, 135, 49, 60, -2, 65, -2, 23, 23,
                23, -2, 165, 168, -2, 65, 49, 126, 79, 50, -2, 59, 168, -2, 65, -2, 169, 71, 82, 168, 67, 168, 159, -2,
                71, 136, 114, 64, 117, -2, 165, 60, -2, 115, 64, 131, 159, -2, 131, 169, 49, 78, 168, 69, -2, 135, 131,
                -2, 169, 137, 156, 48, 168, 131, -2, 59, 70, 60, -2, 71, 122, 74, 70, 168, 67, 168, 69, -2, 87, 130,
                169, 131, -2, 135, 59, 134, 23, -4, 169, 71, 48, 134, -2, 83, 60, -2, 169, 49, 68, -2, 157, 74, 168,
                121, -2, 169, 67, 134, 85, 22, -2, 157, 64, 119, 60, -2, 169, 51, -2, 165, 130, 169, 51, -2, 141, 48,
                168, 159, -2, 149, 168, 65, 135, 169, 69, -2, 87, 130, 169, 131, -2, 79, 48, 130, 135, -2, 65, -2, 83,
                168, 131, 165, 130, 169, 69, -2, 99, 128, 49, 128, -2, 131, 169, -2, 135, 131, -2, 131, 169, 61, -2, 83,
                70, 168, 77, -2, 165, 60, -2, 83, 168, 131, -2, 175, 49, 134, 16, -2, -2, 19, 169, 67, 118, 168, 43, -2,
                169, 75, 74, 60, 20, -4, 19, 135, 131, -2, 115, 64, 131, 159, -2, 135, 169, 119, 156, 68, -2, 161, 48,
                118, 66, 58, 168, 135, 169, 159, -2, 71, 50, -2, 157, 64, 169, 67, 48, 134, -2, 165, 168, -2, 119, 70,
                168, 131, 61, -2, 161, 48, 168, 71, 84, -2, 35, 37, 35, 37, 41, 38, 33, 33, 33, 36, -2, 161, 48, 168,
                73, -2, 137, 64, 135, -2, 131, 169, -2, 169, 131, 123, 168, 77, -2, 67, 70, 168, 49, 48, 134, 23, 20,
                -4};

        // Mode 1 replaces the built-in glyph list with the string table's level text.
        if (AppConfig.mode == 1) {
            data = AppConfig.instance.loadCodes(109);
        }
        // The back buffer is passed only when screen is set; otherwise null is passed.
        page.addItem(new SwipeListScreen(getGraphics(), getContentBounds(),
                data, font, 0, true, screen == null ? null : screen.backBuffer));
    }

    protected final void paintContent(Graphics g) {
        // Page data is taken from the menu's current item on each paint, before the base class
        // draws it.
        titleChars = menu.list.getCurrentItem().getTextChars();
        super.paintContent(g);
    }

    /**
     * Selecting anything returns to the menu.
     */
    public final void onItemSelected(final MessageEvent messageEvent) {
        viewer.setScreen(menu);
    }
}

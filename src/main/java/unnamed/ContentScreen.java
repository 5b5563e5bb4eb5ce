/*
 * Lists the entries of one content resource and opens the chosen one in an ItemScreen. The content
 * name is kept in a static field, so the most recently constructed screen decides which resource
 * is read, which title is drawn and which cached position applies. onPause stores the selection
 * and the first visible index in a static table keyed by name, and initMenu restores them when a
 * screen for that name is built again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import app.HomeMenu;
import sama.framework.app.SaveStore;

public final class ContentScreen extends BaseScreen {

    private static String contentName;
    /**
     * Maps a content name to an int pair {selectedIndex, firstIndex}; being static, it outlives
     * each screen instance.
     */
    private static Hashtable positionCache;
    private final int mode;

    static {
        positionCache = new Hashtable();
    }

    public ContentScreen(String contentName, int mode) {
        // Java runs the super constructor first, so the name is stored through a static call
        // inside its argument, and super receives null.
        super(rememberContentName(contentName));
        this.mode = mode;
    }

    // stores the content name before the base constructor runs
    private static <T> T rememberContentName(String name) {
        ContentScreen.contentName = name;
        return null;
    }

    protected final void initMenu(PagedListView list) {
        list.setIconsEnabled(false);
        try {
            // Records are read until EOF; any other exception is dropped, so the list keeps
            // whatever entries were added before it.
            InputStream is = getClass().getResourceAsStream("/c/" + contentName + ".s");
            DataInputStream dis = new DataInputStream(is);
            try {
                while (true) {
                    // Two bytes, low byte first: 0x05, 0x01 gives 261.
                    int cid = dis.readUnsignedByte() | (dis.readUnsignedByte() << 8);
                    StringBuffer title = BaseItem.readText(dis);
                    // Shown numbers start at one: id 0 is labelled "1- " followed by its title.
                    list.addItem(new ListEntry(cid, null, null, (cid + 1) + "- " + title.toString()));
                }
            } catch (EOFException ioe) {
                is.close();
            }
        } catch (Exception e) {
            // ignore
        }
        int[] pos = (int[]) positionCache.get(contentName);
        if (pos != null) {
            list.scrollTo(pos[0], pos[1]);
        }
    }

    protected final void createCommands() {
        short[] backLabel = new short[]{0xa5, 0xa8, 0x81, 0x4f, 0x76, 0x9e};
        short[] openLabel = new short[]{0xa9, 0x43, 0x9c, 0x88, 0xa8, 0xa7};

        // In mode 1 both labels are replaced by other glyph arrays.
        if (AppConfig.mode == 1) {
            backLabel = new short[]{0x83, 0x95, 0x40, 0x65};
            openLabel = new short[]{0x63, 0x82, 0x71};
        }

        addCommand(new MessageEvent(1, backLabel), 0);

        MessageEvent openCommand = new MessageEvent(2, openLabel);
        addCommand(openCommand, 1);
        showMenu(openCommand);
    }

    public final void onItemSelected(MessageEvent event) {
        switch (event.getType()) {
            case 1:
                viewer.setScreen(HomeMenu.getInstance());
                break;
            case 2: {
                // Stores selection and scroll so that initMenu can restore them on return.
                onPause();
                viewer.setScreen(new ItemScreen(this, contentName,
                        list.getCurrentItem().itemId, mode));
                break;
            }
        }
    }

    protected final void paintContent(Graphics g) {
        final TextRenderer font;
        if (SaveStore.storePrefix == 1) {
            font = FontRenderer.getInstance();
        } else {
            font = FontRenderer.getInstance(24);
        }

        // set color
        font.setColorStyle(0x647213);

        // Set before the base paint so that it draws this content's title.
        titleChars = HomeMenu.getPageTitle(contentName);
        super.paintContent(g);
    }

    public final void onPause() {
        positionCache.remove(contentName);
        int[] pos = new int[]{list.selectedIndex, list.firstIndex};
        positionCache.put(contentName, pos);
        super.onPause();
    }

}

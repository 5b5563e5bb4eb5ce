/*
 * Shows one section's entries as a searchable list and opens the selected one in a ReaderScreen.
 * Entry titles come from the resource /c/<sectionKey>.i, and an entry's body from
 * /c/<sectionKey><itemId>.c. onPause stores the selected and first visible index per sectionKey in
 * a static table shared by every instance. initMenu restores that position when repeatCount is
 * negative. createSection builds the screens the home menu opens, and getSectionName gives their
 * titles for the current language mode.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import app.HomeMenu;
import app.ReaderScreen;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

/**
 * Lists the entries of one section.
 */
public final class ItemScreen extends BaseScreen {
  private static final int COMMAND_BACK = 1;
  private static final int COMMAND_OPEN = 2;
  private static final int COMMAND_BOOKMARK = 3;
  public static final int MODE_CONTENT = 0;
  public static final int MODE_ITEM = 1;
  public static final int SECTION_QR = 0;
  public static final int SECTION_AD = 1;
  /**
   * Resource path stem such as "ad/ad"; also the key for saved positions and bookmarks.
   */
  private String sectionKey;
  /**
   * Zero or more steps the selection forward that many items when the list is built; a negative
   * value restores the saved position instead.
   */
  private int repeatCount;
    public final int mode;
    private GameScreen previousScreen;
  /**
   * Maps sectionKey to {selectedIndex, firstIndex}. It is static, so positions outlive each screen
   * instance.
   */
  private static Hashtable savedPositions = new Hashtable();

    public ItemScreen(GameScreen previousScreen, String sectionKey, int repeatCount, int mode) {
        super(null, (byte) 0);
        this.previousScreen = previousScreen;
        this.sectionKey = sectionKey;
        this.repeatCount = repeatCount;
    this.mode = mode;
  }

  protected final void initMenu(PagedListView listView) {
    listView.setIconsEnabled(false);
    listView.enableSearch();

    try {
      InputStream is = getClass().getResourceAsStream("/c/" + sectionKey + ".i");
      DataInputStream dis = new DataInputStream(is);
      try {
        int index = 0;

        // Titles are read one after another until the stream ends. Each title gets the next index,
        // starting at 0, as its itemId.
        while (true) {
          StringBuffer text = BaseItem.readText(dis);
          listView.addItem(new LabeledTextItem(index++, text.toString()));
        }
      }
      catch (EOFException e) {
        is.close();
      }
    }
    catch (Exception e) {
    }

    if (repeatCount >= 0) {
        // Repainting is off while stepping, so the intermediate steps are not drawn.
        listView.repaintEnabled = false;
      for (int i = 0; i < repeatCount; ++i) {
          listView.moveNext(false);
      }

      // Unless the list is at its end, one step forward and one back follow, which lands on the
      // same item when both steps move.
      if (!listView.atEnd()) {
          listView.moveNext(false);
          listView.movePrevious(false);
      }

        listView.repaintEnabled = true;
    }
    else {
        // Only a position that onPause saved earlier for this sectionKey is restored; otherwise
        // the list is left as built.
        int[] position = (int[]) savedPositions.get(sectionKey);
        if (position != null) {
        listView.scrollTo(position[0], position[1]);
      }
    }
  }

  protected final void createCommands() {
    super.createCommands();
      // Labels are short[] text; AppConfig.mode 1 swaps in its own pair.
      short[] openText = new short[] { 71, 118, 168, 59, 134, 61 };
      short[] bookmarkText = new short[] { 169, 67, 156, 86, 168, 77, -2, 165, 60, -2, 91, 58, 130, 123, 158, -2, 71, 66, 156, 136, 166 };

    if (AppConfig.mode == 1) {
        openText = new short[] { 99, 130, 113 };
        bookmarkText = new short[] { 169, 75, 66, 86, 76, -2, 169, 75, 50, -2, 169, 75, 90, 58, 130, 125, -2, 169, 75, 70, 66, 156, 136, 166 };
        }

      MessageEvent openCommand = new MessageEvent(COMMAND_OPEN, openText);
    addCommand(openCommand, 1);
      // The q/qr section gets no bookmark command.
      if (!sectionKey.equals("q/qr")) {
          addCommand(new MessageEvent(COMMAND_BOOKMARK, bookmarkText), 1);
      }

    showMenu(openCommand);
  }

  public final void onItemSelected(MessageEvent command) {
    switch (command.getType()) {
      case COMMAND_BACK:
          viewer.setScreen(previousScreen);
        break;
      case COMMAND_OPEN:
          // The position is saved before leaving, so a screen from createSection later reopens at
          // this entry.
          onPause();
        // An empty list opens nothing.
        if (list.getCount() > 0) {
            drawLoading();
            viewer.setScreen(new ReaderScreen(this, null, null, this));
        }

        break;
      case COMMAND_BOOKMARK:
        BookmarkStore2.getInstance().addBookmark(list.getCurrentItem().label, list.getCurrentItem().itemId, sectionKey);
        // A previous bookmark list has its board reloaded and relaid out after the bookmark is
        // added.
        if (previousScreen instanceof MainMenuScreen) {
              MainMenuScreen screen = (MainMenuScreen) previousScreen;
          screen.reloadList();
          screen.list.layout();
        }

        break;
    }
  }

 protected final void paintContent(Graphics graphics) {
    TextRenderer font;
    // storePrefix 1 takes the default font instance; any other value takes the one got with 24.
    if (SaveStore.storePrefix == 1) {
      font = FontRenderer.getInstance();
    } else {
        font = FontRenderer.getInstance(24);
    }

    font.setColorStyle(0x647213);
      titleChars = HomeMenu.getPageTitle(sectionKey);
    super.paintContent(graphics);
  }

  public final int getItemCount() {
    return list.getCount();
  }

  public final StringBuffer readContent() {
    StringBuffer text = null;

    try {
        // Example: sectionKey "ad/ad" and itemId 7 read /c/ad/ad7.c.
        InputStream is = getClass().getResourceAsStream("/c/" + sectionKey + list.getCurrentItem().itemId + ".c");
        DataInputStream dis = new DataInputStream(is);
      // Only MODE_CONTENT reads formatted text; MODE_ITEM and modes 2 to 5 read plain text. On any
      // failure the trace is printed and null is returned.
      if (mode == MODE_CONTENT) {
        text = BaseItem.readTextFormatted(dis);
      } else {
          text = BaseItem.readText(dis);
      }

        is.close();
    }
    catch (Exception e) {
        e.printStackTrace();
    }

      return text;
  }

  public final short[] getCurrentTitleChars() {
    return list.getCurrentItem().getTextChars();
  }

  public final String getCurrentLabel() {
    return list.getCurrentItem().label;
  }

    public final void onPause() {
    savedPositions.remove(sectionKey);

    // Stored as {selectedIndex, firstIndex}, the order initMenu passes to scrollTo.
    int[] position = new int[2];
    position[0] = list.selectedIndex;
    position[1] = list.firstIndex;
    savedPositions.put(sectionKey, position);
    super.onPause();
  }

  public final int getCurrentId() {
      return list.getCurrentItem().itemId;
  }

public final void setSelectedIndex(int position) {
      list.advanceItems(position);
    list.layout();
}

  public final void ensureInitialized() {
    // The list is built only when absent, so repeated calls build it once.
    if (list == null) {
        buildContent();
    }
  }

  /**
   * Each section gets HomeMenu as its previous screen and repeatCount -1, so it reopens at its
   * saved position. Sections 2 to 5 pass their own number as mode, which readContent reads as
   * plain text. Unknown sections give null.
   */
  public static ItemScreen createSection(int section) {
    switch (section) {
        case SECTION_QR:
            return new ItemScreen(HomeMenu.getInstance(), "q/qr", -1, MODE_CONTENT);
        case SECTION_AD:
            return new ItemScreen(HomeMenu.getInstance(), "ad/ad", -1, MODE_ITEM);
      case 2:
          return new ItemScreen(HomeMenu.getInstance(), "am/am", -1, 2);
      case 3:
            return new ItemScreen(HomeMenu.getInstance(), "zi/zi", -1, 3);
      case 4:
            return new ItemScreen(HomeMenu.getInstance(), "mo/mo", -1, 4);
      case 5:
            return new ItemScreen(HomeMenu.getInstance(), "ha/ha", -1, 5);
      default:
            return null;
    }
  }

  /**
   * Mode 0 has titles for sections 0 to 5, and mode 1 for sections 0 to 4. Section 5 in mode 1,
   * any other mode and any unknown section give an empty string.
   */
  public static String getSectionName(int section) {
      String title = "";
      if (AppConfig.mode == 0) {
          switch (section) {
              case SECTION_QR:
                  title = "\u0633\u0648\u0631\u0647";
                  break;
              case SECTION_AD:
                  title = "\u062f\u0639\u0627";
                  break;
              case 2:
                  title = "\u0627\u0639\u0645\u0627\u0644";
                  break;
              case 3:
                  title = "\u0632\u06cc\u0627\u0631\u062a";
                  break;
              case 4:
                  title = "\u0645\u0644\u062d\u0642\u0627\u062a";
                  break;
              case 5:
                  title = "\u062d\u0627\u0634\u06cc\u0647";
                  break;
          }
      } else if (AppConfig.mode == 1) {
          switch (section) {
              case SECTION_QR:
                  title = "\u0627\u0644\u0633\u0648\u0631\u0629";
                  break;
              case SECTION_AD:
                  title = "\u0627\u0644\u062f\u0639\u0627\u0621";
                  break;
              case 2:
                  title = "\u0627\u0644\u0627\u0639\u0645\u0627\u0644";
                  break;
              case 3:
                  title = "\u0627\u0644\u0632\u06cc\u0627\u0631\u0629";
                  break;
              case 4:
                  title = "\u0627\u0644\u0645\u0644\u062d\u0642\u0627\u062a";
                  break;
          }
      }

      return title;
  }
}

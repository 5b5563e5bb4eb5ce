/*
 * Keeps an ordered list of bookmarks in memory and mirrors it to one saved record. The list is
 * read from the record when an instance is built, and each add, remove or move rewrites the whole
 * record. Callers usually share one instance through getInstance. Read and write failures are
 * swallowed, so the list in memory can differ from what is stored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sama.framework.app.SaveStore;

public final class BookmarkStore2 {

    /**
     * Holds ItemInfo entries in display order. getBookmarks returns this same Vector, so changes
     * made through it are not saved until a later add, remove or move.
     */
    private Vector bookmarks = new Vector();

    private static BookmarkStore2 instance;

    public static BookmarkStore2 getInstance() {
        if (instance == null) {
            instance = new BookmarkStore2();
        }
        return instance;
    }

    public BookmarkStore2() {
        load();
    }

    /**
     * A bookmark with the same name and id as an existing one is dropped without saving; path is
     * not compared. For example, adding ("Intro", 4, "/a") and then ("Intro", 4, "/b") keeps only
     * the first.
     */
    public final void addBookmark(final String name, final int id, final String path) {
        final ItemInfo element = new ItemInfo(this, name, id, path);
        for (int i = 0; i < bookmarks.size(); i++) {

            boolean containsItem;
            final ItemInfo itemInfo = (ItemInfo) bookmarks.elementAt(i);
            final ItemInfo itemInfo2 = element;
            if (itemInfo.name.equals(itemInfo2.name) && itemInfo.id == itemInfo2.id) {
                containsItem = true;
            } else {
                containsItem = false;
            }

            if (containsItem) {
                return;
            }
        }
        bookmarks.addElement(element);
        save();
    }

    /**
     * An index outside the list makes removeElementAt throw before save runs.
     */
    public final void removeBookmark(final int index) {
        bookmarks.removeElementAt(index);
        save();
    }

    /**
     * The record layout is an int count, then name, id and path for each entry; load reads the
     * same order. Any exception ends the save silently.
     */
    private void save() {
        try {
            DataOutputStream openOutput;
            (openOutput = SaveStore.openOutput()).writeInt(bookmarks.size());
            for (int i = 0; i < bookmarks.size(); i++) {
                final ItemInfo itemInfo = (ItemInfo) bookmarks.elementAt(i);
                SaveStore.writeString(openOutput, itemInfo.name);
                openOutput.writeInt(itemInfo.id);
                SaveStore.writeString(openOutput, itemInfo.path);
            }
            SaveStore.saveRecord("_bookmarks", openOutput);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * If the record is missing or cut short, the exception stops reading, and any entries already
     * read stay in the list.
     */
    private void load() {
        try {
            final DataInputStream openInput = SaveStore.openInput("_bookmarks");
            final int count = openInput.readInt();
            for (int i = 0; i < count; i++) {
                bookmarks.addElement(new ItemInfo(this, SaveStore.readString(openInput).toString(), openInput.readInt(), SaveStore.readString(openInput).toString()));
            }
            SaveStore.closeInput(openInput);
        } catch (Exception ex) {
        }
    }

    public final Vector getBookmarks() {
        return bookmarks;
    }

    /**
     * The caller must keep index below size minus one, or elementAt throws.
     */
    public final void moveDown(final int index) {
        // Swaps the entries at index and index + 1 (for example, 2 and 3), then saves the new
        // order.
        final ItemInfo itemInfo = (ItemInfo) bookmarks.elementAt(index);
        final ItemInfo itemInfo2 = (ItemInfo) bookmarks.elementAt(index + 1);
        bookmarks.setElementAt(itemInfo, index + 1);
        bookmarks.setElementAt(itemInfo2, index);
        save();
    }

    /**
     * The caller must keep index at least 1, or elementAt throws.
     */
    public final void moveUp(final int index) {
        // Swaps the entries at index and index - 1, then saves.
        final ItemInfo itemInfo = (ItemInfo) bookmarks.elementAt(index);
        final ItemInfo itemInfo2 = (ItemInfo) bookmarks.elementAt(index - 1);
        bookmarks.setElementAt(itemInfo, index - 1);
        bookmarks.setElementAt(itemInfo2, index);
        save();
    }
}

package unnamed;

/**
 * One entry bookmark: the entry's label, its id in the book, and the book's key ("q/qr", ...).
 */
final class ItemInfo {
    /**
     * All three are fixed once the bookmark is made.
     */
    public final String name;
    public final int id;
    public final String path;

    ItemInfo(BookmarkStore2 owner, String name, int id, String path) {
        this.name = name;
        this.id = id;
        this.path = path;
    }
}

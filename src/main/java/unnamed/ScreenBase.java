package unnamed;

/**
 * Base of every screen: holds the soft-key bar and receives the commands it fires.
 */
public abstract class ScreenBase {
    /**
     * Each subclass sets and fills this; nothing in this class creates it.
     */
    protected ActionBar actionBar;

    /**
     * Called when the action bar opens its pop-up menu.
     */
    public void onEnter() {
    }

    /**
     * Called by the action bar with the command the user chose.
     */
    public abstract void onItemSelected(MessageEvent event);
}

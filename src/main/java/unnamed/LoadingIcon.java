package unnamed;

/**
 * The loading banner, stretched to the content width by the screen artwork.
 */
public final class LoadingIcon {
    /**
     * Shared by every screen; nothing in this class loads it, so it stays null until assigned.
     */
    public static javax.microedition.lcdui.Image image;
}

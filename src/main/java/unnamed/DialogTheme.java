package unnamed;

/**
 * Colours of the dialogs, set by the colour theme in use.
 */
public final class DialogTheme {
    /**
     * All colours are 0 until a theme assigns them.
     */
    public static int backgroundColor;
    public static int borderColor;
    public static int focusColor;
    public static int dividerColor;
    public static int iconColor;
    public static int textColor;
    public static int titleColor;
    public static int highlightColor;
    public static int fontFace;
    public static int fontStyle;
}

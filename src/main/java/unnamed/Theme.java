package unnamed;

/**
 * List theme: the colours of the low-memory boxes.
 */
public class Theme {
    public static int fillColor = 0xddb372;
    public static int borderColor = 0xb68443;
    public static int listBackgroundColor;
    public static int listTextColor;
    public static TextRenderer defaultRenderer;
}

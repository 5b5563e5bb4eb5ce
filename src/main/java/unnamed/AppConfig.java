/*
 * Holds one process-wide AppConfig subclass in the static instance field and exposes its fonts and
 * code tables through static getters, each of which forwards to an abstract method on that
 * instance. A concrete subclass must be assigned to instance before isReady or any font getter
 * runs, since each of them dereferences it. The static mode value is stored and read on its own
 * and does not touch instance.
 */
package unnamed;

public abstract class AppConfig
{
    // singleton access to fonts and code tables
    public static int mode;
    public static AppConfig instance;
    protected boolean ready;
    
    public static boolean isReady()
    {
        return instance.ready;
    }
    
    public static int getMode()
    {
        return mode;
    }
    
    public abstract short[] loadCodes(final int type);
    protected abstract TextRenderer loadFontSized(final int colorStyle);
    protected abstract TextRenderer loadFontAt(final int colorStyle);
    protected abstract TextRenderer createPrimaryFont();
    protected abstract TextRenderer createSizedFont(final int colorStyle);
    protected abstract TextRenderer createSmallFont();
    protected abstract TextRenderer createIndexedFont(final int colorStyle);
    protected abstract TextRenderer createLargeFont();
    protected abstract TextRenderer createWideFont(final int colorStyle);
    protected abstract TextRenderer createBoldFont();
    
    public static TextRenderer getPrimaryFont()
    {
        return instance.createPrimaryFont();
    }
    
    public static TextRenderer getSizedFont(final int colorStyle)
    {
        return instance.createSizedFont(colorStyle);
    }
    
    public static TextRenderer getSmallFont()
    {
        return instance.createSmallFont();
    }
    
    public static TextRenderer getIndexedFont(final int colorStyle)
    {
        return instance.createIndexedFont(colorStyle);
    }
    
    public static TextRenderer getLargeFont()
    {
        return instance.createLargeFont();
    }
    
    public static TextRenderer getWideFont(final int colorStyle)
    {
        return instance.createWideFont(colorStyle);
    }
    
    public static TextRenderer getBoldFont()
    {
        return instance.createBoldFont();
    }
    
    /**
     * This getter and getCompactFont below forward to the load methods, loadFontAt and
     * loadFontSized, rather than to a create method like the getters above.
     */
    public static TextRenderer getItalicFont(final int colorStyle)
    {
        return instance.loadFontAt(colorStyle);
    }
    
    public static TextRenderer getCompactFont(final int colorStyle)
    {
        return instance.loadFontSized(colorStyle);
    }
}

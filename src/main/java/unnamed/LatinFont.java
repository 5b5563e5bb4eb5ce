package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class LatinFont extends TextRenderer2
{
  private static Image fontImage = null;
  private static Hashtable imageCache;

  /**
   * Cumulative x positions into the font strip: each glyph spans from its entry to the next, so
   * the first glyph is 14 - 3 = 11 pixels wide. Entries line up with charSet by index.
   */
  private int[] charOffsets = { 3, 14, 25, 36, 47, 58, 69, 79, 91, 101, 110, 123, 128, 135, 144, 154, 163, 177,
                               188, 200, 212, 222, 234, 243, 253, 260, 271, 282, 294, 304, 317, 328, 337, 346,
                               355, 363, 372, 380, 388, 397, 403, 412, 420, 428, 437, 443, 448, 455, 464, 470,
                               481, 489, 498, 507, 516, 525, 533, 540, 547, 553, 562, 571, 579, 590, 598, 606,
                               613, 621, 629, 635, 649, 659, 667, 680, 693, 702, 710, 716, 722, 732, 738, 747,
                               753, 758, 765, 771, 777, 783, 788, 796, 804, 814, 824, 832, 841, 850, 859, 868,
                               878, 886, 895, 903 };
  /**
   * Glyph order in the font image; a character's position selects its entry in charOffsets.
   */
  private String   charSet    = "A\u018FBC\u00C7DEFG\u011FH\u0131IJKLMNO\u00D6PQRS\u015FTU\u00DCVWXYZa\u0259bc\u00E7defg\u011Fh\u0131ijklmno\u00F6pqrs\u015Ftu\u00FCvwxyz[]!@#$%&*()-+\\{}'\":;.,/?=0123456789";
  private static LatinFont instance = null;

  /**
   * Creates the font.
   */
  public LatinFont()
  {
    // Glyph height of 12 pixels, matching the la12 image.
    super((byte) 12);
    this.glyphPositions = this.charOffsets;
    this.charset = this.charSet;
  }

  public final static LatinFont getInstance()
  {
    if (instance == null)
    {
      instance = new LatinFont();
      // A new instance starts with the plain color style; an existing one keeps its current style.
      instance.setColorStyle(0);
    }
    return instance;
  }

  public final static LatinFont getStyledInstance(int clr)
  {
    if (instance == null)
    {
      instance = new LatinFont();
    }
    // The single instance is shared, so this changes the color style for every caller.
    instance.setColorStyle(clr);
    return instance;
  }

  private static Image loadFontImage()
  {
    if (fontImage == null)
    {
      try
      {
        fontImage = Image.createImage("/a/fonts/la12.png");
      }
      catch (IOException e)
      {
        // A missing font resource is turned into an unchecked error so callers need no checked
        // exception.
        throw new RuntimeException(e.getMessage());
      }
    }
    return fontImage;
  }

  /**
   * Creates a colored image.
   * @param clr color style
   * @return resulting image
   */
  protected final Image createImage (int clr)
  {
    // Style 0 uses the image as it is; other styles are tinted once and cached by style value.
    if (clr == 0)
    {
      return loadFontImage ();
    }
    else
    {
      if (imageCache == null)
      {
        imageCache = new Hashtable();
      }
      // The result is also kept in the inherited image field.
      image = (Image) imageCache.get(new Integer (clr));
      if (image != null)
      {
        return image;
      }
      image = tint (loadFontImage (), clr);
      imageCache.put(new Integer (clr), image);
      return image;
    }
  }
}

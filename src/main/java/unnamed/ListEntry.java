/*
 * One row of a list view: an id, a label, the label's text encoded by the row's font, and optional
 * left and right icons. A row either draws into a cached image of its own width (getImage) or
 * draws straight onto a target Graphics (paint). paint picks one of two mirrored layouts by font
 * type. Text is encoded from label on first use, so setFont must come before getTextChars,
 * getPreferredWidth or painting when only a label was given. Icon widths count only after
 * setIconsEnabled(true), and icons are fetched from IconCache on each draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.SaveStore;

public class ListEntry {
    /**
     * Gap in pixels kept at the row's edge before the icon or text; it is also added to every
     * width sum.
     */
    private static int padding = 1;
  public String label;
  public int itemId;
  protected short[] textChars;
  private String leftIconPath;
  private String rightIconPath;
  private Image leftIcon = null;
  public Image rightIcon = null;
  private boolean _use_custom_background = false;
  /**
   * Fill of the cached image when the row is not selected.
   */
  private int backgroundColor = 0xF4F3F3;
  private Image cachedImage = null;
  private boolean selected = false;
  /**
   * Horizontal shift last passed to getImage. It is -1 until then, and paint also reads it.
   */
  private int scrollOffset = -1;
  protected TextRenderer font;
  private boolean hasIcons;
  private boolean textOnly = false;
  private boolean _paint_strikethrough = false;
  /**
   * -1 means no override; any other value replaces colorStyle in paint's second layout.
   */
  private int overrideColorStyle = -1;
  private static Class cachedClass;

  public ListEntry(int itemId, short[] textChars) {
    this(itemId, null, textChars, null, -1);
  }
  
  public ListEntry(int itemId, String leftIconPath, short[] textChars, String label) {
      this(itemId, leftIconPath, textChars, label, -1);
  }
  private ListEntry(int itemId, String leftIconPath, short[] textChars, String label, int i) {
    this.textChars = textChars;
    this.label = label;
    this.leftIconPath = leftIconPath;
    this.itemId = itemId;
    this.overrideColorStyle = -1;
  }

  /**
   * textChars stays null here and is encoded from label on first use.
   */
  public ListEntry(int itemId, String label) {
    this.textChars = null;
    this.label = label;
    this.leftIconPath = null;
    this.itemId = itemId;
  }

  /**
   * The cached image is redrawn only when selection or scroll offset changes. Its size is fixed at
   * first creation, so a width change needs release.
   */
  public final Image getImage(boolean selected, int scrollOffset) {
    System.out.println("listviewItem.getImage() in low memory!!!");
    if (this.cachedImage == null || this.selected != selected || this.scrollOffset != scrollOffset) {
      this.selected = selected;
      this.scrollOffset = scrollOffset;

      // With icons on, the column is 20 * storePrefix, e.g. 40 at storePrefix 2; unlike paint, low
      // memory does not shrink it.
      int iconsWidth = hasIcons ? 20 * SaveStore.storePrefix : 0;
      if (cachedImage == null) {
          // Created once at the preferred width and the list's shared row height; later calls
          // redraw into the same image.
          cachedImage = Image.createImage(getPreferredWidth(), FilteredListView.itemHeight);
    }

      Graphics g = cachedImage.getGraphics();
      if (this.selected) {
          font.setColorStyle(FilteredListView.selectedTextStyle);
        g.setColor(FilteredListView.highlightColor);
        g.fillRect(0, 0, cachedImage.getWidth(), cachedImage.getHeight());
        } else {
            font.setColorStyle(0);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, cachedImage.getWidth(), cachedImage.getHeight());
        }

      if (hasIcons && leftIconPath != null) {
          if (leftIconPath.indexOf("/") >= 0) {
              leftIcon = IconCache.loadIconAtPath(leftIconPath, true);
        }
          else {
              leftIcon = IconCache.loadIcon(leftIconPath);
        }

          // The left icon is right-aligned at the image's right edge less padding, moved by
          // scrollOffset, and centred vertically.
          g.drawImage(leftIcon, (cachedImage.getWidth() - padding) + this.scrollOffset, (cachedImage.getHeight() - leftIcon.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
      }

        // Text ends just left of the icon column, with the same scrollOffset shift, and is centred
        // in the row height.
        font.drawTail(g, (FilteredListView.itemHeight - font.height) / 2, (cachedImage.getWidth() - padding - iconsWidth) + this.scrollOffset, textChars);
    }

    return cachedImage;
  }

    /**
     * Sums the value font.textWidth gives for the text, the padding and the icon column. label must
     * be non-null when textChars is still unset.
     */
    public final int getPreferredWidth() {
    if (textChars == null) {
        textChars = font.encodeBuffer(new StringBuffer(label));
    }

    // Example: text 100 px wide, icons on, storePrefix 2 gives 100 + 1 + 40 = 141.
    int iconsWidth = hasIcons ? 20 * SaveStore.storePrefix : 0;
    return font.textWidth(textChars) + padding + iconsWidth;
  }

  public final void setFont(TextRenderer font) {
    this.font = font;
  }

  public short[] getTextChars() {
    if (textChars == null) {
        textChars = font.encodeBuffer(new StringBuffer(label));
    }

    return textChars;
  }

  public final boolean isSelectable() {
    return false;
  }

    /**
     * Two mirrored layouts, chosen by whether the font is a TextRenderer2. That branch
     * places text and left icon from startX; the other places them from endX and puts the right
     * icon at startX. Only the second branch lets overrideColorStyle replace colorStyle.
     */
    public void paint(Graphics graphics, int colorStyle, int endX, int startX, int startY, int textStartOffset, int clipY1, int clipY2, int rowHeight) {
        if (font instanceof TextRenderer2) {
            font.setColorStyle(colorStyle);
                // Icons take 10 px per storePrefix unit under low memory, else 20. With icons on,
                // storePrefix 2 and normal memory, the text starts 40 + 3 = 43 px past the
                // padding.
                int iconSize = Application.hasLowMemory ? 10 : 20;
                int iconWidth = hasIcons ? (iconSize * SaveStore.storePrefix) : 0;
                iconWidth += 3;

                int rightIconWidth = 0;
                if (rightIconPath != null) {
                    rightIconWidth += hasIcons ? iconSize * SaveStore.storePrefix : 0;
                }

                if (textOnly) {
                    font.drawCentered(graphics, startY + (rowHeight - font.height) / 2, startX + (endX - startX) / 2, getTextChars());
                } else {
                    // The text box begins after the right icon column and padding and is narrowed
                    // by getIconsWidth. Intersecting it with the band clipY1..clipY2 skips rows
                    // outside that band entirely, icons included.
                    Rect clipRect = new Rect(startX + rightIconWidth + padding, startY, endX - startX - getIconsWidth(), rowHeight);
                    Rect intersection = clipRect.intersection(startX, clipY1, endX - startX, clipY2 - clipY1);
                    if (intersection.height == 0) {
                        return;
                    }

                    ClipSaver saver = new ClipSaver(graphics);
                    saver.clipTo(intersection);
                    // scrollOffset is subtracted, so with its initial -1 the text starts one pixel
                    // further right.
                    font.drawRow(graphics, startY + (rowHeight - font.height) / 2, (startX + padding + iconWidth - scrollOffset), getTextChars());
                    saver.restore();
                }

                    // Under low memory a single font code stands in for the left icon, and the
                    // right icon is not drawn.
                    if (Application.hasLowMemory && hasIcons && leftIconPath != null) {
                        font.drawRow(graphics, startY + (rowHeight - font.height) / 2, startX + padding, new short[]{'\u0011'});
                        return;
                    }

                    if (hasIcons && leftIconPath != null) {
                        // Paths containing "/" are loaded by their path. Icons are fetched again on
                        // every paint.
                        if (leftIconPath.indexOf("/") >= 0) {
                            leftIcon = IconCache.loadIconAtPath(leftIconPath, true);
                        }
                        else {
                            leftIcon = IconCache.loadIcon(leftIconPath);
                        }

                        graphics.drawImage(leftIcon, startX + padding, startY + (rowHeight - leftIcon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    }

                    if (hasIcons && rightIconPath != null) {
                        if (rightIconPath.indexOf("/") >= 0) {
                            rightIcon = IconCache.loadIconAtPath(rightIconPath, true);
                        }
                        else {
                            rightIcon = IconCache.loadIcon(rightIconPath);
                        }

                        graphics.drawImage(rightIcon, endX - padding, startY + (rowHeight - rightIcon.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
                    }
        }
        else {
            if (overrideColorStyle != -1) {
                colorStyle = overrideColorStyle;
            }
            font.setColorStyle(colorStyle);
        int iconSize = Application.hasLowMemory ? 10 : 20;
        int iconWidth = hasIcons ? iconSize * SaveStore.storePrefix : 0;
        iconWidth += 3;
        int rightIconWidth = 0;
        if (rightIconPath != null) {
            rightIconWidth += hasIcons ? iconSize * SaveStore.storePrefix : 0;
        }

        if (textOnly) {
            font.drawCentered(graphics, startY + (rowHeight - font.height) / 2, startX + (endX - startX) / 2, getTextChars());
        } else {
            Rect clipRect = new Rect(startX + rightIconWidth + padding, startY, endX - startX - getIconsWidth(), rowHeight);
            Rect intersection = clipRect.intersection(startX, clipY1, endX - startX, clipY2 - clipY1);
            if (intersection.height == 0) {
                return;
            }

                ClipSaver saver = new ClipSaver(graphics);
                saver.clipTo(intersection);
            // This layout shifts the text by textStartOffset, not scrollOffset, and anchors the
            // text's end at endX less padding and the icon column.
            font.drawTail(graphics, startY + (rowHeight - font.height) / 2, (endX - padding - iconWidth + textStartOffset), getTextChars());
                saver.restore();
        }

            if (Application.hasLowMemory && hasIcons && leftIconPath != null) {
                font.drawTail(graphics, startY + (rowHeight - font.height) / 2, endX - padding, new short[]{'\u0011'});
                return;
            }

            // The left icon is right-anchored at endX less padding, and the right icon sits at
            // startX plus padding.
            if (hasIcons && leftIconPath != null) {
                if (leftIconPath.indexOf("/") >= 0) {
                    leftIcon = IconCache.loadIconAtPath(leftIconPath, true);
                }
                else {
                    leftIcon = IconCache.loadIcon(leftIconPath);
                }

                graphics.drawImage(leftIcon, endX - padding, startY + (rowHeight - leftIcon.getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
            }

            if (hasIcons && rightIconPath != null) {
                if (rightIconPath.indexOf("/") >= 0) {
                    rightIcon = IconCache.loadIconAtPath(rightIconPath, true);
                }
                else {
                    rightIcon = IconCache.loadIcon(rightIconPath);
                }

                graphics.drawImage(rightIcon, startX + padding, startY + (rowHeight - rightIcon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }
    }

  public final void setIconsEnabled(boolean value) {
    hasIcons = value;
  }

  /**
   * The icon loaded for the old path is dropped together with it.
   */
  public final void setLeftIconPath(String path) {
    leftIconPath = path;
    leftIcon = null;
  }

  public final void setRightIconPath(String path) {
    rightIconPath = path;
    rightIcon = null;
  }

    /**
     * Sum of both icon columns and padding. With icons on, normal memory, storePrefix 1 and a
     * right icon this is 20 + 20 + 1 = 41; with icons off it is 1.
     */
    private int getIconsWidth() {
        int iconSize = Application.hasLowMemory ? 10 : 20;
        int iconWidth = hasIcons ? iconSize * SaveStore.storePrefix : 0;
    int rightIconWidth = 0;

    if (rightIconPath != null) {
          rightIconWidth += hasIcons ? iconSize * SaveStore.storePrefix : 0;
    }
    
    return iconWidth + rightIconWidth + padding;
  }
    
    public final void setTextOnly(boolean flag) {
    textOnly = flag;
  }

  /**
   * The next getImage creates a new image at the current preferred width.
   */
  public final void release() {
    cachedImage = null;
  }

  public final String getLeftIconPath() {
    return leftIconPath;
  }

  public final String getRightIconPath() {
    return rightIconPath;
  }

  /**
   * Only label is replaced by font.translate's result; textChars already encoded keep their
   * earlier text. A null label is left alone, and font must be set.
   */
  public final void refreshLabel() {
      if (label == null) {
      return;
    }

      label = font.translate(label);
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError carrying the original message.
   */
  private static Class loadClass(String class_name) {
    try {
      return Class.forName(class_name);
    }
    catch (ClassNotFoundException __e) {
      throw new NoClassDefFoundError(__e.getMessage());
    }
  }
}

/*
 * Draws and drives a soft-key bar along the bottom of a GameScreen: one left command, a list of
 * right commands, and a pop-up menu that opens above the bar when the right list holds more than
 * one entry. The pop-up shows the right list from index 1 on, while index 0 stays the label on the
 * bar. Bar and highlight images are static, built lazily by buildBarImages and shared by every
 * instance. Key and pointer input go through handleKey and handlePointer. Each of them may open,
 * move or close the menu, or pass a command to the host, calling onPause first when the host's
 * handlesInput is set and then onItemSelected.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

public final class ActionBar
{
    private GameScreen host;
    private Graphics graphics;
    /**
     * Holds at most one element, because addLeftItem clears the list before adding.
     */
    private Vector leftItems;
    /**
     * Element 0 labels the right soft key, and elements 1 and up become the pop-up rows. The same
     * Vector becomes expandedItems when the menu opens.
     */
    private Vector rightItems;

    /**
     * True while the pop-up is open. While it is open, drawBar labels the keys from AppConfig
     * codes 0 and 1 rather than from the items.
     */
    private boolean expanded = false;
    /**
     * The list shown by the open menu. Index 0 is never drawn as a row, so valid selections run
     * from 1 to size() - 1.
     */
    private Vector expandedItems;
    /**
     * Index into expandedItems of the highlighted row. It stays -1 until the first expand sets it
     * to 1.
     */
    private int selectedIndex = -1;

    /**
     * Sent to the host when the fire key is pressed while the menu is closed, which takes
     * precedence over the right-key fallback.
     */
    private MessageEvent defaultCommand = null;
    
    /**
     * These style fields are static, so a change affects every bar drawn afterwards.
     */
    public static int textStyle = 1;
    public static int borderColor = 0x7c7c7c;
    public static int fillColor = 0xededee;
    public static TextRenderer renderer;
    public static int lineColor = 0;
    public static int shadowColor = 0;
    public static boolean hasShadow = false;
    public static boolean drawTopLine = true;
    public static boolean showIcons = true;
    public static Image barImage = null;
    /**
     * Highlight strip drawn behind the selected menu row, built from menuImageName and cleared by
     * setMenuImageName so that the next build reloads it.
     */
    private static Image menuImage = null;

    /**
     * Prerendered menu body used by the slide-in animation. expand resets it to null, so it is
     * rebuilt on each opening.
     */
    private Image menuBuffer;

    /**
     * Scaled by SaveStore.storePrefix in getBarHeight, so with a prefix of 2 the bar is 50 pixels
     * high.
     */
    private static int defaultHeight = 25;
    private static int unusedA = 0;
    private static int unusedB = 0;
    private static boolean sizeChanged = false;
    private static int unusedC = 0;
    private static String barImageName = "actionbar";
    private static String menuImageName = "command_high";

    /**
     * Picks the shared renderer only once, on first construction, and builds the bar images if no
     * earlier instance has done so.
     */
    public ActionBar(GameScreen host)
    {
        if (renderer == null)
        {
            if (SaveStore.storePrefix == 1)
            {
                renderer = AppConfig.getPrimaryFont();
            }
            else
            {
                renderer = AppConfig.getLargeFont();
            }
        }
        this.host = host;
        graphics = host.getGraphics();

        leftItems = new Vector();
        rightItems = new Vector();

        if(barImage == null)
        	buildBarImages(null);
    }

    /**
     * Builds only what is still null. A bar image that already exists is kept even when img is
     * given, and the menu strip is rebuilt only after setMenuImageName clears it.
     */
    private static void buildBarImages(Image img)
    {
        Graphics g;
        Image source;
        try
        {
            if(barImage == null)
            {
                if(img == null)
                {
                    // A name containing "/" is loaded as a path, and a bare name goes through
                    // ImageCache.
                    if(barImageName.indexOf("/") >= 0)
                    {
                        source = ImageLoader.loadImage(barImageName);
                    }
                    else
                    {
                        source = ImageCache.load(barImageName);
                    }
                }
                else
                {
                    source = img;
                }

                // When the source cannot be loaded, the method returns before the menu strip is
                // built, so both images stay unbuilt and the next drawBar tries again.
                if (source == null)
                {
                    System.out.println("Error : -------------------- >>  actionbar backImg error!");
                    return;
                }

                // getBarHeight is read while barImage is still null, so the bar is always
                // defaultHeight * storePrefix pixels high.
                barImage = Image.createImage(AppCanvas.getScreenWidth(), getBarHeight());

                g = barImage.getGraphics();

                // Tiles the source across the full screen width to form the bar background.
                ImageUtil.drawTiled(g,
                            0,
                            0,
                            AppCanvas.getScreenWidth(),
                            source,
                            0,
                            0);
                if(drawTopLine)
                {
                    g.setColor(lineColor);
                    g.drawLine(0, 0, barImage.getWidth(), 0);
                }
            }
            if(menuImage == null)
            {
                if(menuImageName.indexOf("/") >= 0)
                {
                    source = Image.createImage(menuImageName);
                }
                else
                {
                    source = Image.createImage(SaveStore.keyPath("/menu/" + menuImageName + ".png"));
                }
                // The strip is 3 pixels narrower than the screen, and drawExpandedMenu places it
                // at x = 2.
                menuImage = Image.createImage(AppCanvas.getScreenWidth() - 3,
                                               source.getHeight());
                g = menuImage.getGraphics();
                // tile the highlight image across the menu row
                for (int i = 0; i <= (AppCanvas.getScreenWidth() / source.getWidth());
                     i++)
                {
                    // The loop runs screenWidth / sourceWidth + 1 times. For example, 240 / 50 = 4
                    // gives 5 copies covering 250 pixels, which overruns the strip width so that
                    // no gap is left at the right end.
                    g.drawImage(source, i * source.getWidth(), 0, 20);
                }
            }
        }
        catch (IOException ex)
        {
        }
    }

    /**
     * Pass null to make the fire key fall back to the right soft key, or to pass it to the page on
     * a PageHostScreen.
     */
    public final void setDefaultCommand(MessageEvent c)
    {
        defaultCommand = c;
    }

    public final MessageEvent getDefaultCommand()
    {
        return defaultCommand;
    }

    public final void addLeftItem(MessageEvent item)
    {
        // The left soft key holds one command: the one added last.
        leftItems.removeAllElements();
        leftItems.addElement(item);
    }

    public final void addRightItem(MessageEvent item)
    {
        rightItems.addElement(item);
    }

    public final void clearRightItems()
    {
        rightItems.removeAllElements();
    }

    /**
     * Draws the bar background, then a label or icon for each soft key, and builds the images
     * first if they are missing.
     */
    private void drawBar(Graphics g)
    {
        if (barImage == null || menuImage == null)
        {
            buildBarImages(null);
        }
        if (barImage == null)
        {
            return;
        }
        // Anchor 36 is BOTTOM|LEFT, so the bar's bottom edge sits on the host's screenHeight.
        g.drawImage(barImage, 0, host.screenHeight(), 36);

        // While the menu is open, both keys show fixed AppConfig labels in place of the items' own
        // text.
        short[] leftStr =
                expanded ? AppConfig.instance.loadCodes(0) :leftItems.size() > 0 ?
                ( (MessageEvent) leftItems.elementAt(0)).getData() : null;

        short[] rightStr = expanded ? AppConfig.instance.loadCodes(1) :rightItems.size() > 0 ?
                          ( (MessageEvent) rightItems.elementAt(0)).getData() :
                          null;

        Image leftImg = null;
        Image rightImg = null;

        // Icons come from the items even while the menu is open, and an icon suppresses the label
        // on its side.
        if (showIcons)
        {
            leftImg = leftItems.size() > 0 ?
                      ( (MessageEvent) leftItems.elementAt(0)).getImage() :
                      null;
            rightImg = rightItems.size() > 0 ?
                       ( (MessageEvent) rightItems.elementAt(0)).getImage() :
                       null;
        }

        if (leftImg != null)
        {
            leftStr = null;
        }

        if (rightImg != null)
        {
            rightStr = null;
        }

        if (leftStr != null)
        {
            // The left label is passed textWidth + 5 and the right label barWidth - 5, leaving a 5
            // pixel margin on each side. The shadow copy is drawn first, offset 1 pixel right and
            // down.
            int textWidth = renderer.textWidth(leftStr);

            if (hasShadow)
            {
                renderer.setColorStyle(shadowColor);
                renderer.drawTail(g, host.contentHeight() + 1, textWidth + 5 + 1,
                                  leftStr);
            }

            renderer.setColorStyle(textStyle);
            renderer.drawTail(g, host.contentHeight(), textWidth + 5, leftStr);
        }
        if (rightStr != null)
        {
            if (hasShadow)
            {
                renderer.setColorStyle(shadowColor);
                renderer.drawTail(g, host.contentHeight() + 1,
                                  barImage.getWidth() - 5 + 1, rightStr);
            }
            renderer.setColorStyle(textStyle);
            renderer.drawTail(g, host.contentHeight(),
                              barImage.getWidth() - 5, rightStr);
        }
        if (leftImg != null)
        {
            // Anchor 6 is VCENTER|LEFT, which centres the icon vertically on the bar's middle
            // line, 5 pixels from the left edge.
            g.drawImage(leftImg, 5,
                        host.contentHeight() + barImage.getHeight() / 2, 6);
        }
        if (rightImg != null)
        {
            // Anchor 10 is VCENTER|RIGHT, which right-aligns the icon 5 pixels from the screen
            // edge.
            g.drawImage(rightImg, barImage.getWidth() - 5,
                        host.contentHeight() + barImage.getHeight() / 2,
                        10);
        }
    }

    public final void redraw()
    {
        paint(graphics);
    }

    /**
     * The menu is painted after the bar so that it covers the area just above it.
     */
    public final void paint(Graphics g)
    {
        drawBar(g);
        if (expanded)
        {
            drawExpandedMenu(g);
        }
    }

    /**
     * Repaints the open menu in place, for example after the highlight moves.
     */
    private void drawExpandedMenu(Graphics g)
    {
        int itemCount = expandedItems.size() - 1;
        int h = MessageEvent.scaledSize();

        // The menu's bottom edge meets the top of the bar. With contentHeight 300, row height 20
        // and 3 rows, the menu spans y 240 to 300.
        int y = host.contentHeight() - itemCount * h;

        g.setColor(fillColor);
        g.fillRect(0, y, host.screenWidth(), itemCount * h);
        g.setColor(borderColor);
        g.drawRect(0, y, host.screenWidth(), itemCount * h);

        // Text starts 2 * storePrefix pixels below the menu's top edge.
        y += 2 * SaveStore.storePrefix;
        renderer.setColorStyle(0);
        for (int i = 1; i <= itemCount; i++)
        {
            int itemY = y + (i - 1) * h;
            MessageEvent item = (MessageEvent) expandedItems.elementAt(i);
            renderer.setColorStyle(0);

            if (item.isHighlighted())
            {
                // The highlight strip stays null while its image cannot be read.
                if (menuImage != null)
                {
                    g.drawImage(menuImage, 2, itemY, 20);
                }
                renderer.setColorStyle(0);
            }

            if (AppConfig.isReady())
            {
                renderer.drawRow(g, itemY, 5, item.getData());
            }
            else
            {
                renderer.drawTail(g, itemY, host.screenWidth() - 5,
                                  item.getData());
            }
        }

        // Flushes at once because key handling calls this outside the normal paint cycle.
        AppCanvas.instance.flushGraphics();
    }

    /**
     * Opens the list with the first selectable entry (index 1) highlighted, then slides the menu
     * up from the bar. The list needs at least two elements or the setHighlighted call on index 1
     * fails.
     */
    private void expand(Vector items)
    {
        expanded = true;
        expandedItems = items;
        // Calls the host's onEnter before any drawing, so the host can pause its own content while
        // the menu opens.
        host.onEnter();
        menuBuffer = null;

        for (int i = 0; i < expandedItems.size(); i++)
        {
            ( (MessageEvent) expandedItems.elementAt(i)).setHighlighted(false);
        }
        ( (MessageEvent) expandedItems.elementAt(1)).setHighlighted(true);
        selectedIndex = 1;
        drawBar(graphics);

        int itemCount = expandedItems.size() - 1;
        int h = MessageEvent.scaledSize();
        // Always true here because menuBuffer was cleared above, so the buffer is re-rendered with
        // the current labels and highlight.
        if (menuBuffer == null)
        {
            menuBuffer = Image.createImage(host.screenWidth(), h * itemCount);
            Graphics g2 = menuBuffer.getGraphics();

            g2.setColor(fillColor);
            g2.fillRect(0, 0, menuBuffer.getWidth(), menuBuffer.getHeight());
            g2.setColor(borderColor);
            g2.drawRect(0, 0, menuBuffer.getWidth(), menuBuffer.getHeight());

            int y = 2 * SaveStore.storePrefix;
            for (int i = 1; i <= itemCount; i++)
            {
                MessageEvent item = (MessageEvent) expandedItems.elementAt(i);
                int itemY = y + (i - 1) * h;

                renderer.setColorStyle(0);
                if (item.isHighlighted())
                {
                    if (menuImage != null)
                    {
                        g2.drawImage(menuImage, 2, itemY, 20);
                    }
                    renderer.setColorStyle(0);
                }

                if (AppConfig.isReady())
                {
                    renderer.drawRow(g2, itemY, 5, item.getData());
                }
                else
                {
                    renderer.drawTail(g2,
                                      y + (i - 1) * h,
                                      host.screenWidth() - 5, item.getData());
                }
            }
        }

        // slide the menu up from the bar
        Delay t = new Delay(150, itemCount * h);

        do
        {
            t.step();
            // Copies the top t.position rows of the buffer to just above the bar, so the menu
            // appears to rise out of it.
            graphics.drawRegion(menuBuffer, 0, 0, host.screenWidth(), t.position,
                         0, 0, host.contentHeight() - t.position,
                         20);
            AppCanvas.instance.flushGraphics();
        }while (t.position < itemCount * h);

        // Draws the full menu once more, so it ends complete however far the last step reached.
        graphics.drawRegion(menuBuffer, 0, 0, host.screenWidth(),
                     itemCount * h, 0, 0,
                     host.contentHeight() - itemCount * h, 20);
        AppCanvas.instance.flushGraphics();
    }

    public final boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Refreshes the host and then calls onUpdate, so the area the menu covered is repainted.
     */
    public final void collapse()
    {
        expanded = false;
        host.refresh();
        host.onUpdate();
    }

    public final boolean handleKey(int keyCode)
    {
    	// The loop repeats only when the fire key is redirected as the right soft key. On that
    	// second pass the shortcut scan runs again with keyCode -7.
    	while (true)
        {
        	int i;
            if (!expanded)
            {
                // While collapsed, a right item whose shortcutKeyCode matches the key fires
                // directly, before any soft-key handling.
                for (i = 0; i < rightItems.size(); i++)
                {
                    MessageEvent item = (MessageEvent) rightItems.elementAt(i);
                    if (item.shortcutKeyCode == keyCode)
                    {
                        host.refresh();
                        if (host.handlesInput)
                        {
                            host.onPause();
                        }
                        host.onItemSelected(item);
                        return true;
                    }
                }
            }
            // Keys -1 and -2 act only while the menu is open. Other keys are consumed while the
            // menu is open and otherwise returned as not handled.
            switch (keyCode)
            {
            	// Fire key handling. With the menu open it selects the highlighted row, but it
            	// only clears the expanded flag and refreshes, without calling onUpdate as
            	// collapse does.
            	case -5:
            	{
            		if(expanded)
            		{
            			expanded = false;
            			host.refresh();
            			MessageEvent item = (MessageEvent)expandedItems.elementAt(selectedIndex);
            			if (host.handlesInput)
                        {
                            host.onPause();
                        }
                        host.onItemSelected(item);
                        return true;
            		}
            		// With the menu closed, the default command wins over the right-key fallback.
            		if(defaultCommand != null)
            		{
            			if (host.handlesInput)
                        {
                            host.onPause();
                        }
                        host.onItemSelected(defaultCommand);
            			return true;
            		}
                    // A page host skips this fallback and leaves the fire key to its page.
                    if (!(host instanceof PageHostScreen))
                    {
                        // no default command: act as the right soft key
                        keyCode = -7;
                        continue;
                    }
                    return false;
            	}
            	
            	// Right soft key handling. With the menu open it collapses the menu and selects
            	// the highlighted row. With more than one right item it opens the menu. With
            	// exactly one right item it sends that item.
            	case -7:
            	{
            		if(expanded)
            		{
            			collapse();
            			MessageEvent item = (MessageEvent)expandedItems.elementAt(selectedIndex);
            			if (host.handlesInput)
                        {
                            host.onPause();
                        }
                        host.onItemSelected(item);
                        return true;
            		}
            		// A single right item is sent directly with no menu.
            		if(rightItems.size() > 1)
            		{
            			expand(rightItems);
            			return true;
            		}
            		if(rightItems.size() > 0)
            		{
            			MessageEvent item = (MessageEvent)rightItems.elementAt(0);
            			if (host.handlesInput)
                        {
                            host.onPause();
                        }
                        host.onItemSelected(item);
                        return true;
            		} else
            		{
            			return false;
            		}
            	}
            	
            	// With the menu open this key only closes it. Otherwise it sends the left command.
            	case -6:
            	{
            		if(expanded)
                    {
                        collapse();
                        return true;
                    }
            		if(leftItems.size() > 0)
            		{
            			MessageEvent item = (MessageEvent)leftItems.elementAt(0);
            			if (host.handlesInput)
	                    {
	                        host.onPause();
	                    }
	                    host.onItemSelected(item);
	                    return true;
            		} else
            		{
            			return false;
            		}
            	}
            	case -1:
            	{
            		if(expanded)
            		{
            			((MessageEvent)expandedItems.elementAt(selectedIndex)).setHighlighted(false);
            			// Wraps from row 1 to the last row. With a size of 4, moving from 1 goes
            			// to 0, which becomes 3.
            			selectedIndex--;
            			if(selectedIndex == 0)
            				selectedIndex = expandedItems.size() - 1;
            			((MessageEvent)expandedItems.elementAt(selectedIndex)).setHighlighted(true);
            			drawExpandedMenu(graphics);
            			return true;
            		}
            		break;
            	}
            	case -2:
            	{
            		if(expanded)
            		{
            			((MessageEvent)expandedItems.elementAt(selectedIndex)).setHighlighted(false);
            			selectedIndex++;
            			// Wraps past the last row back to row 1, skipping index 0, which is the
            			// bar label.
            			if(selectedIndex == expandedItems.size())
            				selectedIndex = 1;
            			((MessageEvent)expandedItems.elementAt(selectedIndex)).setHighlighted(true);
            			drawExpandedMenu(graphics);
            			return true;
            		}
            		break;
            	}
            	default:
            		break;
            }
            if(expanded)
                return true;
            else
                return false;
        }
    }

    /**
     * Returns the real bar height once the bar image exists, and otherwise the scaled default.
     */
    public static int getBarHeight()
    {
        if (barImage != null)
            return barImage.getHeight();
        else
            return defaultHeight * SaveStore.storePrefix;
    }

    /**
     * Clears the strip so that the next drawBar rebuilds it from the new name.
     */
    public static void setMenuImageName(String name)
    {
        if (menuImageName == name)
        {
            return;
        }
        menuImageName = name;
        menuImage = null;
    }

    /**
     * Has effect only while barImage is null, since buildBarImages keeps an existing bar image.
     */
    public static void setBarImage(Image img)
    {
        buildBarImages(img);
    }

    /**
     * Returns true when the touch was used. With the menu open, a tap on a row selects it, and a
     * tap on the bar's right half selects the highlighted row while a tap on its left half closes
     * the menu.
     */
    public final boolean handlePointer(int x, int y)
    {
        int screenWidth = host.screenWidth();

        if (expanded)
        {
            int row = -1;
            
            int contentHeight = host.contentHeight();
            // Counts rows upward from the top of the bar. With contentHeight 300 and row height
            // 20, y = 295 gives row 0 and y = 245 gives row 2.
            if(y > contentHeight)
                row = -1;
            else
                row = (contentHeight - y) / MessageEvent.scaledSize();

            if (row >= 0)
            {
                // Converts the count from the bottom into a list index. With a size of 4, row 0
                // becomes index 3, the bottom row, and row 2 becomes index 1.
                row = expandedItems.size() - row - 1;
                MessageEvent item;
                if (row >= 0 && row < expandedItems.size())
                {
                    item = (MessageEvent) expandedItems.elementAt(row);
                }
                else
                {
                    item = null;
                }
                // Index 0 and positions above the menu are consumed without any selection.
                if (item != null && row > 0)
                {
                    collapse();
                    if (host.handlesInput)
                    {
                        host.onPause();
                    }
                    host.onItemSelected(item);
                }
                return true;
            }
            // A tap exactly on the middle column of the bar does nothing and returns false.
            if (x > screenWidth / 2)
            {
                collapse();
                MessageEvent item = (MessageEvent) expandedItems.elementAt(
                        selectedIndex);
                if (host.handlesInput)
                {
                    host.onPause();
                }
                host.onItemSelected(item);
            }
            else if (x < screenWidth / 2)
            {
                collapse();
            }
        }
        else
        {
            // Only touches on the bar itself count when the menu is closed.
            if (y < host.contentHeight())
                return false;
            
            MessageEvent left = null;
            MessageEvent right = null;
            if (leftItems.size() != 0)
            {
                left = (MessageEvent) leftItems.firstElement();
            }
            if (rightItems.size() != 0)
            {
                right = (MessageEvent) rightItems.firstElement();
            }
            // The bar is split into thirds. The left third sends the left command, the right third
            // acts like the right soft key, and the middle third is ignored.
            if (left != null && x < screenWidth / 3)
            {
                if (host.handlesInput)
                {
                    host.onPause();
                }
                host.onItemSelected(left);
                return true;
            }
            else if (right != null && x > (screenWidth << 1) / 3)
            {
                if (rightItems.size() > 1)
                {
                    expand(rightItems);
                }
                else
                {
                    if (host.handlesInput)
                    {
                        host.onPause();
                    }
                    host.onItemSelected(right);
                }
                return true;
            }
        }
        
        return false;
    }
}

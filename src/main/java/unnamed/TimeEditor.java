/*
 * Edits a time of day as an hour field and a minute field with a colon between them, right-aligned
 * in a tiled box. layout derives the box and column positions from textFont; paintContent shows
 * the stored time string when inactive and the per-field view when active. Digit keys fill
 * hourBuffer or minuteBuffer, key codes -3 and -4 or taps move focus, and setEditing starts an
 * entry by clearing the focused part and ends it by parsing both buffers back into time with
 * clamping. The constructor copies the TimeOfDay it gets, but setTime keeps the caller's object.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.GameScreen;
import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.SaveStore;

public final class TimeEditor extends TextInputField
{
    private TimeOfDay   time;
    private int         blockX;
    private int         hourX;
    private int         hourWidth;
    private int         minuteX;
    private int         minuteWidth;
    private int         colonWidth;
    private short[]     colonText;
    /**
     * 0 selects the hour field and 1 the minute field; every change wraps within these two values.
     */
    private int         focusIndex=0;
    /**
     * True from the first digit of an entry until setEditing(false) commits it.
     */
    private boolean     editing=false;
    /**
     * Text of the hour being typed; outside an entry it holds time.hour unpadded, such as 7.
     */
    private StringBuffer hourBuffer;
    private StringBuffer minuteBuffer;
    
    public TimeEditor(final ActionHandler form,final String label,
    final short[] glyphs,final TimeOfDay time)
    {
        super(glyphs);
        this.ownerForm=null;
        // A storePrefix of 1 selects the small font, any other value the large one.
        if (SaveStore.storePrefix==1)
        {
            textFont=AppConfig.getSmallFont();
        }
        else
        {
            textFont=AppConfig.getLargeFont();
        }
        if (time==null)
        {
            this.time=new TimeOfDay();
        }
        else
        {
            // Edits change only this copy; callers see them through getTime.
            this.time=new TimeOfDay(time);
        }
        // Must run after textFont is chosen, since it encodes the time with it.
        refreshText();
    }
    
    private void refreshText()
    {
        // glyphs holds the whole encoded time string shown while the field is inactive.
        glyphs=
            textFont.encodeBuffer(new StringBuffer(time.toString()));
        hourBuffer=new StringBuffer(String.valueOf(time.hour));
        minuteBuffer=new StringBuffer(String.valueOf(time.minute));
    }
    
    public final void layout(final int x,final int width)
    {
        bounds=new Rect(x,0,width,ActionHandler.itemHeight);
        try
        {
            // initialize fields internal to component:
            colonText=
                    textFont.encodeBuffer(new StringBuffer(":"));
            // The colon column gets 6 pixels of padding, and each number column is sized to the
            // width of 88.
            colonWidth=textFont.textWidth(colonText)+6;
            hourWidth=textFont.textWidth(textFont.encodeBuffer(new StringBuffer("88")));
            minuteWidth=hourWidth;
            // Adds 6 pixels of margin on each side: number columns of 20 and a colon column of 10
            // give 62.
            boxWidth=hourWidth+colonWidth+minuteWidth+12;
            if (!Application.hasLowMemory)
            {
                if (imageCache==null)
                {
                    imageCache=new Hashtable();
                }
                // Tiled backgrounds are cached by width, so fields of equal width share one image.
                iconImage=(Image)imageCache.get(new Integer(boxWidth));
                if (iconImage==null)
                {
                    iconImage=Image.createImage(imagePath);
                    iconImage=ImageUtil.tile(
                            boxWidth,iconImage,
                            10,10);
                    imageCache.put(new Integer(boxWidth),iconImage);
                }
            }
            
            loadDefaultFont();
            if (leadingImage==null)
            {
                textOffset=3;
            }
            else
            {
                textOffset=9+leadingImage.getWidth();
            }
            // Right-aligns the box: x 0, width 240 and no leading image give xPos 240, blockX 178,
            // hourX 184 and minuteX 214 for the widths above.
            xPos=bounds.x+bounds.width-(textOffset)+3;
            blockX=(xPos-boxWidth);
            if (Application.hasLowMemory)
            {
                xPos=xPos-5;
                blockX=blockX-5;
            }
            hourX=blockX+6;
            minuteX=hourX+hourWidth+colonWidth;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    protected final void paintEditing(final Graphics g)
    {
        paintBackground(g);
        paintIconText(g);
    }
    
    private void paintIconText(final Graphics g)
    {
        TextRenderer renderer;
        if (Application.hasLowMemory)
        {
            renderer=AppConfig.getIndexedFont(styleId);
        }
        else
        {
            renderer=textFont;
        }
        g.setColor(DateField.highlightColor);
        renderer.setColorStyle(0);
        // The field being typed is drawn left-aligned from its raw buffer; the other field is
        // drawn centered and zero-padded, with a highlight bar behind it when it has focus.
        if (editing&&focusIndex==0)
        {
            TextRenderer editRenderer;
            if (Application.hasLowMemory)
            {
                editRenderer=AppConfig.getIndexedFont(styleId);
            }
            else
            {
                editRenderer=textFont;
            }
            editRenderer.drawRow(g,yPos,
                hourX,textFont.encodeBuffer(hourBuffer));
        }
        else
        {
            if (focusIndex==0)
            {
                g.fillRect(hourX,yPos+4,
                    hourWidth,textFont.height-6);
            }
            // Pads single digits, so hour 7 is drawn as 07.
            renderer.drawCentered(g,yPos,hourX+(hourWidth/2),
                    textFont.encodeBuffer(
                        new StringBuffer(time.hour<10?("0"+time.hour):String.valueOf(time.hour))));
        }
        
        // draw colon:
        renderer.drawCentered(g,yPos,minuteX-((minuteX-hourX-hourWidth)/2),colonText);
        if (editing&&focusIndex==1)
        {
            TextRenderer editRenderer;
            if (Application.hasLowMemory)
            {
                editRenderer=AppConfig.getIndexedFont(styleId);
            }
            else
            {
                editRenderer=textFont;
            }
            editRenderer.drawRow(g,yPos,
                minuteX,textFont.encodeBuffer(minuteBuffer));
        }
        else
        {
            if (focusIndex==1)
            {
                g.fillRect(minuteX,yPos+4,
                    minuteWidth,textFont.height-6);
            }
            renderer.drawCentered(g,yPos,minuteX+(minuteWidth/2),
                textFont.encodeBuffer(
                    new StringBuffer(time.minute<10?("0"+time.minute):String.valueOf(time.minute))));
        }
    }
    
    public final void appendChar(final char c)
    {
        if (editing==false)
        {
            setEditing(true);
        }
        // Two digits complete a field: focus wraps to the other field and the entry is committed,
        // so typing 1 then 5 on the hour stores 15.
        switch (focusIndex)
        {
            case 0:
                hourBuffer.append(c);
                if (hourBuffer.length()==2)
                {
                    // move focus to next element
                    focusIndex=(focusIndex+1)%2;
                    setEditing(false);
                }
                break;
            case 1:
                minuteBuffer.append(c);
                if (minuteBuffer.length()==2)
                {
                    // move focus to next element
                    focusIndex=(focusIndex+1)%2;
                    setEditing(false);
                }
                break;
        }
        // Repaints on the shared canvas graphics and, when an owner form is set, on its graphics
        // too, then flushes.
        paintEditing(AppCanvas.getSharedGraphics());
        if (ownerForm!=null)
        {
            paintEditing(ownerForm.getGraphics());
        }
        AppCanvas.flush();
    }
    
    public final void paint(final Graphics g,final int y,final int shift)
    {
        // Shifts every x position left by shift for one paint. The restore below must mirror it
        // exactly, or later hit tests use moved rectangles; y stays updated.
        bounds.y=y;
        yPos=bounds.y+3+textFont.height;
        blockX=blockX-shift;
        bounds.x-=shift;
        xPos=xPos-shift;
        hourX=hourX-shift;
        minuteX=minuteX-shift;
        paintContent(g);
        hourX=hourX+shift;
        minuteX=minuteX+shift;
        bounds.x+=shift;
        xPos=xPos+shift;
        blockX=blockX+shift;
    }
    
    public final void paintContent(final Graphics g)
    {
        synchronized (drawLock)
        {
            // icon overlay, if any:
            if (leadingImage!=null)
            {
                g.drawImage(leadingImage,bounds.x+bounds.width-3,bounds.y+3,Graphics.RIGHT|Graphics.TOP);
            }
            if (text!=null)
            {
                paintText(g);
            }
            // Active fields show the per-field view; inactive ones show only the stored time
            // string, right-aligned 3 pixels left of xPos.
            if (isActive())
            {
                paintEditing(g);
            }
            else
            {
                TextRenderer renderer;
                if (Application.hasLowMemory)
                {
                    renderer=AppConfig.getIndexedFont(fontId);
                }
                else
                {
                    renderer=textFont;
                }
                renderer.drawTail(g,yPos,xPos-3,glyphs);
            }
        }
    }
    
    public final void run()
    {
    }
    
    public final boolean keyPressed(int keyCode,boolean repeat)
    {
        switch (keyCode)
        {
            // These two codes commit any entry and return false, leaving the key to the caller.
            case -2:
            case -1:
                setEditing(false);
                return false;
            case -4:
                setEditing(false);
                focusIndex=(focusIndex+1)%2;
                paintEditing(AppCanvas.getSharedGraphics());
                if (ownerForm!=null)
                {
                    paintEditing(ownerForm.getGraphics());
                }
                AppCanvas.flush();
                return true;
            case -3:
                setEditing(false);
                // Java's remainder keeps the sign, so 0 becomes -1 here and the next step turns it
                // into 1.
                focusIndex=(focusIndex-1)%2;
                if (focusIndex<0)
                {
                    focusIndex+=2;
                }
                paintEditing(AppCanvas.getSharedGraphics());
                if (ownerForm!=null)
                {
                    paintEditing(ownerForm.getGraphics());
                }
                AppCanvas.flush();
                return true;
            default:
                // digit keys '0'..'9'
                if (keyCode>=48
                &&keyCode<58)
                {
                    appendChar((char)keyCode);
                    return true;
                }
        }
        return false;
    }
    
    private void setEditing(final boolean editing)
    {
        // Outside an entry the buffers are taken again from time, which the caller may share.
        if (!editing&&!this.editing)
        {
            refreshText();
        }
        this.editing=editing;
        if (this.editing)
        {
            // Starting an entry zeroes the focused part of time and empties its buffer, so the
            // first digit replaces the old value rather than extending it.
            switch (focusIndex)
            {
                case 0:
                    time.hour=0;
                    hourBuffer=new StringBuffer();
                    break;
                case 1:
                    time.minute=0;
                    minuteBuffer=new StringBuffer();
                    break;
            }
        }
        else
        {
            // Both buffers are parsed on every commit, so the field not being edited is rewritten
            // from its own buffer.
            time.hour=Integer.valueOf(hourBuffer.toString()).intValue();
            time.minute=Integer.valueOf(minuteBuffer.toString()).intValue();
            // Out-of-range values are cut down; e.g. typing 9 then 9 in the hour stores 23, and 75
            // minutes becomes 59.
            if (time.hour>23)
            {
                time.hour=23;
            }
            if (time.minute>59)
            {
                time.minute=59;
            }
            glyphs=textFont.encodeBuffer(new StringBuffer(time.toString()));
        }
    }
    
    protected final void drawCursor(final boolean state)
    {
    }
    
    public final void deactivate()
    {
        super.deactivate();
        // Commits any open entry and returns focus to the hour field for the next activation.
        setEditing(false);
        focusIndex=0;
    }
    
    public final TimeOfDay getTime()
    {
        // Commits a pending entry first and returns the held object itself.
        setEditing(false);
        return time;
    }
    
    public final boolean pointerPressed(final int x,final int y)
    {
        // Hit rectangles equal the highlight bars drawn in paintIconText, using the positions from
        // the last layout without any paint shift.
        final Rect hourRect=
                new Rect(hourX,yPos+4,hourWidth,textFont.height-6);
        final Rect minuteRect=
                new Rect(minuteX,yPos+4,minuteWidth,textFont.height-6);
        if (hourRect.contains(x,y))
        {
            setEditing(false);
            focusIndex=0;
            paintEditing(AppCanvas.getSharedGraphics());
            if (ownerForm!=null)
            {
                paintEditing(ownerForm.getGraphics());
            }
            // Flushes through Application.appViewer, where the key handlers use AppCanvas.flush.
            Application.appViewer.flushGraphics();
            return true;
        }
        else
        {
            if (minuteRect.contains(x,y))
            {
                setEditing(false);
                focusIndex=1;
                paintEditing(AppCanvas.getSharedGraphics());
                if (ownerForm!=null)
                {
                    paintEditing(ownerForm.getGraphics());
                }
                Application.appViewer.flushGraphics();
                return true;
            }
        }
        return super.pointerPressed(x,y);
    }
    
    public final boolean hitTestNoActivate(final int x,final int y)
    {
        final Rect hourRect=
                new Rect(hourX,yPos+4,hourWidth,textFont.height-6);
        final Rect minuteRect=
                new Rect(minuteX,yPos+4,minuteWidth,textFont.height-6);
        // Same hit test as pointerPressed, changing focus without repainting.
        if (hourRect.contains(x,y))
        {
            setEditing(false);
            focusIndex=0;
            return true;
        }
        else
        {
            if (minuteRect.contains(x,y))
            {
                setEditing(false);
                focusIndex=1;
                return true;
            }
        }
        return super.pointerPressed(x,y);
    }

    /**
     * Same digit handling as appendChar, without the repaint and flush.
     */
    public final void appendCharNoRefresh(final char c)
    {
        if (editing==false)
        {
            setEditing(true);
        }
        switch (focusIndex)
        {
            case 0:
                hourBuffer.append(c);
                if (hourBuffer.length()==2)
                {
                    // move focus to next element
                    focusIndex=(focusIndex+1)%2;
                    setEditing(false);
                }
                break;
            case 1:
                minuteBuffer.append(c);
                if (minuteBuffer.length()==2)
                {
                    // move focus to next element
                    focusIndex=(focusIndex+1)%2;
                    setEditing(false);
                }
                break;
        }
    }
    
    public final void setTime(final TimeOfDay time)
    {
        // Keeps the caller's object, so later commits write into it directly.
        this.time=time;
        refreshText();
    }
    
    public final boolean pointerReleased(final int x,final int y)
    {
        final boolean handled;
        // Only a clickable field pauses the current screen and opens the full-screen editor on
        // itself.
        if (clickable)
        {
            final GameScreen targetCanvas=AppCanvas.getScreen();
            targetCanvas.onPause();
            Application.appViewer.setScreen(new TextEditorScreen(targetCanvas,this,0,3));
            handled=true;
        }
        else
        {
            handled=false;
        }
        return handled;
    }
    
    public final void paintInRect(final Graphics g,final int width,final int height)
    {
        // Draws only the two fields and the colon at a fixed y of 10, without background, leading
        // image or stored string, and leaves bounds.y and yPos at those values for later hit
        // tests.
        bounds.y=10;
        yPos=bounds.y+3+textFont.height;
        paintIconText(g);
    }
}

/*
 * Draws one list entry into a cached offscreen image: a background, an optional icon, the encoded
 * title, a column of guide lines and a selected or default selection icon at the right. render
 * redraws only when no buffer exists, the requested inversion differs from the last one, or select
 * or deselect has marked the entry dirty; otherwise it returns the same image. preferredWidth
 * lazily picks the theme font and an empty title, and render reaches it on first use to size the
 * buffer. The static readText helpers decode length-prefixed two-byte text from a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.SaveStore;

public class BaseItem
{
    public short[]      titleCodes;
    public Image        icon;
    /**
     * Number of 14-pixel guide columns reserved at the right edge; it widens the entry and sets
     * how many guide lines are drawn.
     */
    public int          count;
    public Image        buffer;              // precached main rendering buffer
    /**
     * Inversion state the buffer was last drawn with, compared on each render call.
     */
    private boolean     inverted;
    protected boolean   selected;
    
    public BaseItem     parent;
    private boolean     dirty;
    public int          height;
    /**
     * When true, the last guide line stops at half the buffer height.
     */
    public boolean      compact;
    private TextRenderer font; // render details/metrics
    
    public final void setParent(final BaseItem parent)
    {
        this.parent=parent;
        byte[] test=new byte[20];
        for (int i=0;i<20;i++)
        {
            test[i]=test[i];
        }
    }
    
    public final Image render(boolean inverted)
    {
        if (buffer==null||inverted!=this.inverted||dirty)
        {
            this.inverted=inverted;
            dirty=false;
            if (buffer==null)
            {
                // The size is fixed here from the first call's width and height; later changes to
                // the title or count only resize it if buffer is set back to null.
                buffer=Image.createImage(preferredWidth(),height);
            }
            
            // render into the offscreen buffer.
            Graphics b=buffer.getGraphics();
            TextRenderer renderer=null;
            if (this.inverted)
            {
                // Inverted mode paints a highlight band one font-height tall across the top and
                // black below it.
                renderer=font;
                b.setColor(0xD98543);
                b.fillRect(0,0,buffer.getWidth(),
                        renderer.height);
                b.setColor(0x000000);
                b.fillRect(0,renderer.height,buffer.getWidth(),
                        buffer.getHeight()-renderer.height);
            }
            else
            {
                b.setColor(0x000000);
                b.fillRect(0,0,buffer.getWidth(),buffer.getHeight());
                renderer=font;
            }
            
            // Space left for icon and title after the guide columns, scaled by
            // SaveStore.storePrefix; e.g. width 200, count 2, prefix 1 gives 172, and a 16-pixel
            // icon right-aligned there leaves 156 for the title.
            int availableSpace=buffer.getWidth()-count*14*SaveStore.storePrefix;
            
            // render the type-specific icon
            if (icon!=null)
            {
                b.drawImage(
                    icon,availableSpace,(renderer.height/2),
                    Graphics.RIGHT|Graphics.VCENTER);
                availableSpace-=icon.getWidth();
            }
            
            // render string normally on background
            renderer.drawTail(b,
                    (height-renderer.height)/2,
                    availableSpace,titleCodes);
            
            // generation markers flanking the
            //      selection icon:
            int xPos=0;
            b.setColor(0x535353);
            int yLimit=buffer.getHeight();
            if (compact)
            {
                yLimit-=buffer.getHeight()/2;
            }
            for (int i=0;i<count;i++)
            {
                // Lines step 14 pixels leftward from 5 pixels inside the right edge: width 200 and
                // count 3 give x of 195, 181 and 167, and the tick below then runs from 162 to 167
                // at mid-height.
                xPos=buffer.getWidth()-i*14-5;
                if (i==(count-1))
                {
                    b.drawLine(xPos,0,xPos,yLimit);
                }
                else
                {
                    b.drawLine(xPos,0,xPos,buffer.getHeight());
                }
            }
            b.drawLine(xPos-5,buffer.getHeight()/2,xPos,buffer.getHeight()/2);
            
            // render the appropriate selection icon
            final Image selectionIcon;
            if (selected)
            {
                selectionIcon=Icons.selectedIcon();
            }
            else
            {
                selectionIcon=Icons.defaultIcon();
            }
            // Right-anchored at width minus (count-1)*14, the same x that getIconArea uses for the
            // icon's right edge.
            b.drawImage(selectionIcon,
                    buffer.getWidth()-((count-1)*14),
                    (buffer.getHeight()-selectionIcon.getHeight())/2,
                    Graphics.RIGHT|Graphics.TOP);
        }
        return buffer;
    }
    
    public final int preferredWidth()
    {
        if (font==null)
        {
            font=Theme.defaultRenderer;
        }
        if (titleCodes==null)
        {
            titleCodes=
                font.encodeBuffer(new StringBuffer());
        }
        int width=0;
        // Title width plus the guide columns plus 10; e.g. a 100-pixel title with count 2 and
        // prefix 1 gives 138.
        width=font.textWidth(titleCodes)+14*count*SaveStore.storePrefix+10;
        return width;
    }
    
    public static StringBuffer readText(final DataInputStream in) throws IOException
    {
        int byte0=in.readUnsignedByte();
        int byte1=in.readUnsignedByte();
        int byte2=in.readUnsignedByte();
        int byte3=in.readUnsignedByte();
        
        // The count is a little-endian int; bytes 5,1,0,0 give 261.
        int numChars=((((byte3<<8)+byte2)<<16)
                +((byte1<<8)+byte0));
        StringBuffer contentBuffer=new StringBuffer();
        int lowerCharByte=0;
        int upperCharByte=0;
        for (int i=0;i<numChars;i++)
        {
            // low byte first; stored value is offset by one
            lowerCharByte=in.readUnsignedByte();
            upperCharByte=in.readUnsignedByte();
            // Two bytes per character, so the pair 0x42, 0x00 decodes to 0x41, the letter A.
            contentBuffer.append(
                    (char)((upperCharByte<<8)+lowerCharByte-1));
        }
        return contentBuffer;
    }
    
    // like readText, but replaces "( )" with newlines:
    public static StringBuffer readTextFormatted(final DataInputStream in) throws IOException
    {
        int byte0=in.readUnsignedByte();
        int byte1=in.readUnsignedByte();
        int byte2=in.readUnsignedByte();
        int byte3=in.readUnsignedByte();
        
        int numChars=((((byte3<<8)+byte2)<<16)
                +((byte1<<8)+byte0));
        StringBuffer contentBuffer=new StringBuffer();
        int lowerCharByte=0;
        int upperCharByte=0;
        for (int i=0;i<numChars;i++)
        {
            // low byte first; stored value is offset by one
            lowerCharByte=in.readUnsignedByte();
            upperCharByte=in.readUnsignedByte();
            contentBuffer.append(
                    (char)((upperCharByte<<8)+lowerCharByte-1));
        }
        // The substitution runs on the fully decoded text, so the pattern is matched after the
        // minus-one offset has been applied.
        ItemSource.replaceAll(contentBuffer,"( )","\n");
        return contentBuffer;
    }
    
    public final void select()
    {
        // Only a real change marks the entry dirty, so repeated select or deselect calls do not
        // force render to redraw.
        if (!selected)
        {
            dirty=true;
            selected=true;
        }
    }
    
    public final void deselect()
    {
        if (selected)
        {
            dirty=true;
            selected=false;
        }
    }
    
    public final boolean isSelected()
    {
        return selected;
    }
    
    public final Rect getIconArea()
    {
        final Image icon=Icons.defaultIcon();
        // The x comes from preferredWidth, so it lines up with the drawn selection icon while the
        // buffer width still equals preferredWidth; the default icon's width is used for either
        // selection state.
        return new Rect(
                preferredWidth()-((count-1)*14)-icon.getWidth(),
                0,icon.getWidth(),height);
    }
}

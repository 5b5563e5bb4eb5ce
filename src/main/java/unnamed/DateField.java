/*
 * Edits a year/month/day date as three numeric components separated by slashes, drawn inside a
 * tiled box. layout measures the font to place each component, and paint or paintContent draws
 * either the encoded date string or, while active, the three components with a filled highlight
 * behind the focused one. Digit keys, arrow keys and pointer hits all move focusIndex among year,
 * month and day. setEditing(true) clears the focused component so digits can be collected, and
 * setEditing(false) parses all three buffers back into date with clamping. getDate commits any
 * entry still in progress before returning.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.GameScreen;
import sama.framework.app.SaveStore;

/**
 * Date field
 */

public final class DateField extends TextInputField {

    /**
     * Shared by every instance; it is the fill colour of the highlight box behind the focused
     * component when that component is not being typed into.
     */
    public static int highlightColor = 0x90B5CD;
    /**
     * 0 is year, 1 is month, 2 is day; every change goes through mod 3 arithmetic, so the value
     * stays in 0..2.
     */
    private int focusIndex = 0;
    /**
     * True while digits for the focused component are being collected in its buffer instead of
     * being shown from date.
     */
    private boolean editing = false;
    /**
     * The year, month and day being edited.
     */
    private Version date;

    //x-coordinates and widths of the date entry components
    private int fieldStartX, yearFieldX, yearFieldWidth, 
                monthFieldX, monthFieldWidth,
                dayFieldX, dayFieldWidth,
                separatorWidth;

    //text of the separator between the date components
    private short[] separatorText;

    /**
     * Digits as typed, unpadded; outside an entry they mirror date, and the focused one is emptied
     * when an entry starts.
     */
    private StringBuffer yearBuffer, monthBuffer, dayBuffer;

    /**
     * Where a field with no date starts: 0 the shared default date, 1 today in the solar calendar,
     * anything else today in the Gregorian calendar.
     */
    public static int dateMode = 1;

    /**
     * Picks the small font when SaveStore.storePrefix is 1, otherwise the large one. A given value
     * is wrapped in a new Version rather than kept as the passed object.
     */
    public DateField(ActionHandler ownerForm, String iconPath, short[] text, Version value) {
        super(text);
        this.ownerForm = null;
        if (SaveStore.storePrefix == 1) {
            this.textFont = AppConfig.getSmallFont();
        } else {
            this.textFont = AppConfig.getLargeFont();
        }
        // A null value takes its starting date from dateMode.
        if (value == null) {
            if (dateMode == 0) {
                this.date = CalendarSource.getDefaults();
            } else if (dateMode == 1) {
                this.date = CalendarSource.toDate(BookmarkGroup.now());
            } else {
                this.date = BookmarkGroup.now();
            }
        } else {
            this.date = new Version(value);
        }
        // Paint and key handling read glyphs and the three buffers, so they must exist before
        // first use.
        refreshBuffers();
    }

    /**
     * Rebuilds the display glyphs from date.toString() and refills each buffer with the plain
     * number, so a month of 3 becomes "3", not "03".
     */
    private void refreshBuffers() {
        this.glyphs = textFont.encodeBuffer(new StringBuffer(date.toString()));
        yearBuffer = new StringBuffer(date.year+"");
        monthBuffer = new StringBuffer(date.month+"");
        dayBuffer = new StringBuffer(date.day+"");
    }

    /**
     * Component widths come from "8888" and "88", the widest digit strings for each part. For
     * example, with 7-pixel digits and a 5-pixel slash, separatorWidth is 11, year is 28, month
     * and day are 14, and boxWidth is 28+11+14+11+14+12 = 90.
     */
    public final void layout(int x, int width) {
        this.bounds = new Rect(x, 0, width, ActionHandler.itemHeight);
        try {
            separatorText = textFont.encodeBuffer(new StringBuffer("/"));
            separatorWidth = textFont.textWidth(separatorText) + 6;
            yearFieldWidth = textFont.textWidth(textFont.encodeBuffer(new StringBuffer("8888")));
            monthFieldWidth = textFont.textWidth(textFont.encodeBuffer(new StringBuffer("88")));
            dayFieldWidth = monthFieldWidth;
            boxWidth = yearFieldWidth + separatorWidth + monthFieldWidth + separatorWidth + dayFieldWidth + 12;
            // The tiled box image is cached by boxWidth in the shared imageCache, so fields of
            // equal width build it once; on low memory no image is made.
            if (!Application.hasLowMemory) {
                if (imageCache == null) imageCache = new Hashtable<>();
                iconImage = (Image) imageCache.get(new Integer(boxWidth));
                if (iconImage == null) {
                    iconImage = ImageUtil.tile(boxWidth, Image.createImage(imagePath), 10, 10);
                    imageCache.put(new Integer(boxWidth), iconImage);
                }
            }
            loadDefaultFont();
            // Mirrored layouts put the box after the leading image; otherwise it ends near the
            // right edge. In both cases fieldStartX is set so that the box ends at xPos.
            if (mirrored) {
                this.textOffset = 9;
                this.xPos = this.bounds.x + this.textOffset + this.boxWidth + (this.leadingImage == null ? 3 : this.leadingImage.getWidth());
            } else {
                this.textOffset = (this.leadingImage == null ? 3 : 9 + this.leadingImage.getWidth());
                this.xPos = (this.bounds.x + this.bounds.width - this.textOffset) + 3;
            }
            fieldStartX = this.xPos - boxWidth;
            // On low memory, both the text end and the box move 5 pixels left together, keeping
            // the components aligned with the box.
            if (Application.hasLowMemory) {
                this.xPos -= 5;
                fieldStartX -= 5;
            }
            // Components sit 6 pixels inside the box, each followed by a separator gap. With the
            // numbers above, monthFieldX is yearFieldX+39 and dayFieldX is monthFieldX+25.
            yearFieldX = fieldStartX + 6;
            monthFieldX = yearFieldX + yearFieldWidth + separatorWidth;
            dayFieldX = monthFieldX + monthFieldWidth + separatorWidth;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the components with bounds.y fixed at 10, with the baseline 3 pixels plus one font
     * height below it.
     */
    public final void paintInRect(Graphics gx, int width, int height) {
        this.bounds.y = 10;
        this.yPos = this.bounds.y + 3 + this.textFont.height;
        this.paintIconText(gx);
    }

    /**
     * Every stored x coordinate is moved left by shift for drawing, then restored in reverse. Any
     * field subtracted but not added back would drift by shift on each frame.
     */
    public final void paint(Graphics gx, int y, int shift) {
        this.bounds.y = y;
        this.yPos = this.bounds.y + 3 + this.textFont.height;
        fieldStartX -= shift;
        this.bounds.x -= shift;
        this.xPos -= shift;
        yearFieldX -= shift;
        monthFieldX -= shift;
        dayFieldX -= shift;
        this.paintContent(gx);
        yearFieldX += shift;
        monthFieldX += shift;
        dayFieldX += shift;
        this.bounds.x += shift;
        this.xPos += shift;
        fieldStartX += shift;
    }

    protected final void paintEditing(Graphics gx) {
        this.paintBackground(gx);
        paintIconText(gx);
    }

    /**
     * For each component, draws the raw buffer left-aligned while it is being typed into;
     * otherwise it draws the committed value centred, with month and day padded to two digits.
     * Separators are centred in the gap, so an 11-pixel gap puts the slash centre at
     * monthFieldX-5.
     */
    private void paintIconText(Graphics gx) {
        TextRenderer imageFont ;
        if(Application.hasLowMemory)
            imageFont = AppConfig.getIndexedFont(styleId);
        else imageFont = this.textFont;
        // The colour is set before the loop so that each fillRect below uses highlightColor.
        gx.setColor(highlightColor);
        imageFont.setColorStyle(0);
        if (editing && focusIndex == 0) {
            (Application.hasLowMemory ? AppConfig.getIndexedFont(styleId) : this.textFont).drawRow(gx, this.yPos, yearFieldX, this.textFont.encodeBuffer(yearBuffer));

        } else {
            if (focusIndex == 0) {
                gx.fillRect(yearFieldX, this.yPos + 4, yearFieldWidth, this.textFont.height - 6);
            }
            imageFont.drawCentered(gx, this.yPos, yearFieldX + yearFieldWidth / 2, this.textFont.encodeBuffer(new StringBuffer(date.year+"")));
        }
        imageFont.drawCentered(gx, this.yPos, monthFieldX - ((monthFieldX - yearFieldX - yearFieldWidth)/2), separatorText);

        if (editing && focusIndex == 1) {
            (Application.hasLowMemory ? AppConfig.getIndexedFont(styleId) : this.textFont).drawRow(gx, this.yPos, monthFieldX, this.textFont.encodeBuffer(monthBuffer));

        } else {
            if (focusIndex == 1) gx.fillRect(monthFieldX, this.yPos + 4, monthFieldWidth, this.textFont.height - 6);
            imageFont.drawCentered(gx, this.yPos, monthFieldX + monthFieldWidth / 2, this.textFont.encodeBuffer(new StringBuffer((date.month < 10 ? "0"+date.month : date.month+""))));
        }
        imageFont.drawCentered(gx, this.yPos, dayFieldX - ((dayFieldX - monthFieldX - monthFieldWidth)/2), separatorText);

        if (editing && focusIndex == 2) {
            (Application.hasLowMemory ? AppConfig.getIndexedFont(styleId) : this.textFont).drawRow(gx, this.yPos, dayFieldX, this.textFont.encodeBuffer(dayBuffer));

        } else {
            if (focusIndex == 2) gx.fillRect(dayFieldX, this.yPos + 4, dayFieldWidth, this.textFont.height - 6);
            imageFont.drawCentered(gx, this.yPos, dayFieldX + dayFieldWidth / 2, this.textFont.encodeBuffer(new StringBuffer((date.day < 10 ? "0"+date.day : date.day+""))));
        }

    }

    /**
     * Starts an entry if none is open, which zeroes the focused component, then appends the digit.
     * At 4 year digits or 2 month or day digits, it commits and moves focus on, wrapping from day
     * back to year. Typing 1,4,0,2 on the year gives 1402 with focus on the month. Then it
     * repaints to the shared graphics and the owner form and flushes.
     */
    public final void appendChar(char push) {

        if (!editing) setEditing(true);

        switch (focusIndex) {
            case 0:
                yearBuffer.append(push);
                if (yearBuffer.length() == 4) {
                    focusIndex = (focusIndex + 1) % 3;
                    setEditing(false);
                }
                break;
            case 1:
                monthBuffer.append(push);
                if (monthBuffer.length() == 2) {
                    focusIndex = (focusIndex + 1) % 3;
                    setEditing(false);
                }
                break;
            case 2:
                dayBuffer.append(push);
                if (dayBuffer.length() == 2) {
                    focusIndex = (focusIndex + 1) % 3;
                    setEditing(false);
                }
                break;
        }
        paintEditing(AppCanvas.getSharedGraphics());
        if (ownerForm != null) {
            paintEditing(ownerForm.getGraphics());
        }
        AppCanvas.flush();
    }

    /**
     * Runs under drawLock. An active field shows the editable components; an inactive one shows
     * glyphs, right-aligned to xPos-3, or left-aligned after the leading image when mirrored.
     */
    public final void paintContent(Graphics gx)
    {
        synchronized (drawLock) {
            if (this.leadingImage != null) {
                if (this.mirrored) {
                    gx.drawImage(this.leadingImage, 3 + this.leadingImage.getWidth(), this.bounds.y + 3, 0x18);
                } else {
                    gx.drawImage(this.leadingImage, (this.bounds.x + this.bounds.width) - 3, this.bounds.y + 3, 0x18);
                }
            }
            this.paintText(gx);
            if (this.isActive()) {
                paintEditing(gx);
            } else {
                TextRenderer imageFont = (Application.hasLowMemory ? AppConfig.getIndexedFont(this.fontId) : TextInputField.defaultFont);
                if (this.mirrored) {
                    imageFont.drawRow(gx, this.bounds.y + imageFont.height + 3, 3 + (this.leadingImage == null ? 0x00 : this.leadingImage.getWidth()), glyphs);
                } else {
                    imageFont.drawTail(gx, this.yPos, this.xPos - 3, glyphs);
                }
            }
        }
    }
    public final void run() {}

    /**
     * Returns true when the key was consumed; -1 and -2 commit and return false so the caller can
     * still act on them.
     */
    public final boolean keyPressed(int key, boolean repeated) {
        switch (key) {
            case -4:
                // move to the next date component
                setEditing(false);
                // Leaving a component commits its entry first, so partial input such as a
                // one-digit month is kept.
                focusIndex = (focusIndex + 1)%3;
                paintEditing(AppCanvas.getSharedGraphics());
                if (ownerForm != null) {
                    paintEditing(ownerForm.getGraphics());
                }
                AppCanvas.flush();
                return true;

            case -3:
                // move to the previous date component
                setEditing(false);
                // Java's % keeps the sign, so from 0 this gives -1, and the next line turns that
                // into 2.
                focusIndex = (focusIndex - 1)%3;
                if(focusIndex < 0) focusIndex += 3;
                paintEditing(AppCanvas.getSharedGraphics());
                if (ownerForm != null) {
                    paintEditing(ownerForm.getGraphics());
                }
                AppCanvas.flush();
                return true;

            case -2:
            case -1:
                setEditing(false);
                return false;

            default:
                // digit keys '0'..'9'
                if (key >= 48 && key < 58) {
                    appendChar((char)key);
                    return true;
                }
                return false;
        }
    }

    /**
     * true resets the focused component in date to 0 and empties its buffer; false parses all
     * three buffers back into date.
     */
    private void setEditing(boolean b) {
        // Outside an entry the buffers are taken again from date, which the caller may share.
        if (!b && !editing) refreshBuffers();
        editing = b;
        if (editing) {
            switch (focusIndex) {
                case 0:
                    date.year = 0;
                    yearBuffer = new StringBuffer();
                return;
                case 1:
                    date.month = 0;
                    monthBuffer = new StringBuffer();
                return;
                case 2:
                    date.day = 0;
                    dayBuffer = new StringBuffer();
                return;
            }
        } else {
            date.year = Integer.valueOf(yearBuffer.toString()).intValue();
            date.month = Integer.valueOf(monthBuffer.toString()).intValue();
            date.day = Integer.valueOf(dayBuffer.toString()).intValue();
            // A year under 100 counts from 1300, so "2" becomes 1302 and "99" becomes 1399. Month
            // and day are clamped to 1..12 and 1..31, with no check against the month's real
            // length.
            if (date.year < 100) date.year = 1300 + date.year;
            if (date.month == 0) date.month = 1;
            if (date.day == 0) date.day = 1;
            if (date.month > 12) date.month = 12;
            if (date.day > 31) date.day = 31;

            // Re-encoded so the inactive view shows the committed date.
            glyphs = textFont.encodeBuffer(new StringBuffer(date.toString()));
        }
    }

    /**
     * No cursor is drawn; the highlight fill marks focus instead.
     */
    protected final void drawCursor(boolean state) {
    }

    /**
     * Commits any entry and puts focus back on the year, so the next activation starts there.
     */
    public final void deactivate() {
        super.deactivate();
        setEditing(false);
        focusIndex = 0;
    }

    /**
     * Commits pending digits first; the returned object is the field's own date, so later edits
     * change it.
     */
    public final Version getDate() {
        setEditing(false);
        return date;
    }

    /**
     * Hit boxes match the highlight rectangles drawn in paintIconText. A hit commits, focuses that
     * component and repaints; a miss falls through to the superclass.
     */
    public final boolean pointerPressed(int x, int y) {

        Rect yearField = new Rect(yearFieldX, this.yPos + 4, yearFieldWidth, this.textFont.height - 6);
        Rect monthField = new Rect(monthFieldX, this.yPos + 4, monthFieldWidth, this.textFont.height - 6);
        Rect dayField = new Rect(dayFieldX, this.yPos + 4, dayFieldWidth, this.textFont.height - 6);

        if(yearField.contains(x, y)) {
            setEditing(false);
            focusIndex = 0;
            paintEditing(AppCanvas.getSharedGraphics());
            if (ownerForm != null) {
                paintEditing(ownerForm.getGraphics());
            }
            Application.appViewer.flushGraphics();
            return true;
        }
        if(monthField.contains(x, y)) {
            setEditing(false);
            focusIndex = 1;
            paintEditing(AppCanvas.getSharedGraphics());
            if (ownerForm != null) {
                paintEditing(ownerForm.getGraphics());
            }
            Application.appViewer.flushGraphics();
            return true;
        }
        if(dayField.contains(x, y)) {
            setEditing(false);
            focusIndex = 2;
            paintEditing(AppCanvas.getSharedGraphics());
            if (ownerForm != null) {
                paintEditing(ownerForm.getGraphics());
            }
            Application.appViewer.flushGraphics();
            return true;
        }
        return super.pointerPressed(x, y); 
    }

    /**
     * When the field is clickable, pauses the current screen and opens a TextEditorScreen on this
     * field.
     */
    public final boolean pointerReleased(int x, int y) {
        if(this.clickable){
            GameScreen gameScreen = AppCanvas.getScreen();
            gameScreen.onPause();
            Application.appViewer.setScreen(new TextEditorScreen(gameScreen, this, 0, 2));
            return true;
        }
        return false;
    }

    /**
     * Same hit test as pointerPressed, but it only commits and moves focus, with no repaint.
     */
    public final boolean selectAt(int x, int y) {
        Rect yearField = new Rect(yearFieldX, this.yPos + 4, yearFieldWidth, this.textFont.height - 6);
        Rect monthField = new Rect(monthFieldX, this.yPos + 4, monthFieldWidth, this.textFont.height - 6);
        Rect dayField = new Rect(dayFieldX, this.yPos + 4, dayFieldWidth, this.textFont.height - 6);

        if(yearField.contains(x, y)) {
            setEditing(false);
            focusIndex = 0;
            return true;
        }
        if(monthField.contains(x, y)) {
            setEditing(false);
            focusIndex = 1;
            return true;
        }
        if(dayField.contains(x, y)) {
            setEditing(false);
            focusIndex = 2;
            return true;
        }
        return false;
    }
    
    /**
     * Same entry logic as appendChar, but drawing and flushing are left to the caller.
     */
    public final void appendCharNoRefresh(char push) {

        if (!editing) setEditing(true);

        switch (focusIndex) {
            case 0:
                yearBuffer.append(push);
                if (yearBuffer.length() == 4) {
                    focusIndex = (focusIndex + 1) % 3;
                    setEditing(false);
                }
                break;
            case 1:
                monthBuffer.append(push);
                if (monthBuffer.length() == 2) {
                    focusIndex = (focusIndex + 1) % 3;
                    setEditing(false);
                }
                break;
            case 2:
                dayBuffer.append(push);
                if (dayBuffer.length() == 2) {
                    focusIndex = (focusIndex + 1) % 3;
                    setEditing(false);
                }
                break;
        }
    }

    /**
     * Keeps the passed object itself, so later commits write into the caller's Version.
     */
    public final void setDate(Version date) {
        this.date = date;
        refreshBuffers();
    }

	/**
	 * Replaces date with a Version parsed from the text and rebuilds the buffers and glyphs.
	 */
	public final void setText(StringBuffer updatedText) {
		date = new Version(updatedText.toString());
		refreshBuffers();
	}
}

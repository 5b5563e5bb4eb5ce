package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawContext
{
	public ItemSource source;
	public int start, usedWidth, end, wordGap, index, colorStyle;
	public TextRenderer font;
	public Graphics graphics;

	public DrawContext (Graphics graphics, int index, ItemSource source, int start, int end, TextRenderer font, int usedWidth, int wordGap, int linePos, int colorStyle)
	{
		this.source = source;
		// start and end are the row's code offsets in the source; usedWidth is the width of its
		// words and wordGap the spare width put between them.
		this.start = start;
		this.end = end;
		this.font = font;
		this.usedWidth = usedWidth;
		this.wordGap = wordGap;
		// index is the row's number and colorStyle the style its text is drawn in.
		this.index = index;
		this.colorStyle = colorStyle;
		this.graphics = graphics;
	}
}

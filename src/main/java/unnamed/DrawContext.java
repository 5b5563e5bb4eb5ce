package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawContext
{
	public ItemSource screen;
	public int x, startX, y, maxWidth, index, count;
	public TextRenderer font;
	public Graphics graphics;

	public DrawContext (Graphics graphics, int j, ItemSource cont, int posX, int posY, TextRenderer font, int x, int maxWidth, int linePos, int end)
	{
		this.screen = cont;
		// posX and posY give the current draw position; x is kept separately as the line start,
		// used to return for wrapping.
		this.x = posX;
		this.y = posY;
		this.font = font;
		this.startX = x;
		this.maxWidth = maxWidth;
		// index and count bound the range of items still to draw.
		this.index = j;
		this.count = end;
		this.graphics = graphics;
	}
}

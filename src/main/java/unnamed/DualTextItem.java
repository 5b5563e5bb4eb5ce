/*
 * Draws a list row with two lines of text, the primary on top and the secondary one font height
 * below, clipped to the row and followed by a separator. layout turns both strings into glyph
 * arrays, so it must run before paint, which only draws those arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sama.framework.app.Application;

public final class DualTextItem extends ListItem {
	public DualTextItem(int id, String primary, String secondary) {
		super((short[])null);
		index = id;
		primaryText = primary;
		secondaryText = secondary;
	}

	/**
	 * Sets a 3-pixel padding and takes the text field's default font, falling back to an indexed
	 * font when that is null, to encode the glyphs.
	 */
	public final void layout(int x, int width) {
		super.layout(x, width);

		padding = 3;

		TextInputField.loadDefaultFont();
		font = TextInputField.defaultFont;

		TextRenderer f = font == null ? AppConfig.getIndexedFont(
			TextInputField.fontId) : font;

		primaryGlyphs = f.encodeText(primaryText);
		secondaryGlyphs = f.encodeText(secondaryText);
	}

	public final void paint(Graphics graphics, int y, int scrollOffset) {
		bounds.y = y;
		// The row is shifted left by scrollOffset while drawing and shifted back at the end, so
		// bounds keeps its unscrolled x between paints.
		bounds.x -= scrollOffset;

		TextRenderer font = this.font == null ? AppConfig.getIndexedFont(
			TextInputField.fontId) : this.font;

		// Mode 3 replaces whichever font was picked with the styled Latin font.
		if (AppConfig.mode == 3) font = LatinFont.getStyledInstance(TextInputField.fontId);
		ClipSaver cs = new ClipSaver(graphics);
		// The clip is inset 2 * padding on each side; with padding 3, a 200-wide row leaves a
		// 188-wide area.
		cs.clipTo(new Rect(this.bounds.x + 2 * this.padding, this.bounds.y,
			this.bounds.width - 4 * this.padding, this.bounds.height));
		if (!Application.hasLowMemory) font.setColorStyle(TextInputField.fontId);
		font.drawTail(graphics, this.bounds.y + this.padding, this.bounds.getRight() - 2 * this.padding, this.primaryGlyphs);
		if (!Application.hasLowMemory) {
			font.setColorStyle(2384401);
		}
		font.drawTail(graphics, this.bounds.y + this.padding + font.height, this.bounds.getRight() - 2 * this.padding, this.secondaryGlyphs);
		cs.restore();

if (Application.hasLowMemory) {
			graphics.setColor(11961411);
			int lineY = this.bounds.getBottom();
			graphics.drawLine(20, lineY, this.bounds.getRight() - 20, lineY);
		} else {
			graphics.drawImage(Icons.separatorImage, this.bounds.x + this.bounds.width / 2,
				this.bounds.getBottom() - 1, Graphics.HCENTER | Graphics.VCENTER);
		}

		bounds.x += scrollOffset;
	}

	public final boolean pointerDragged(int x, int y) {
		return false;
	}

	private final String primaryText;
	private final String secondaryText;
	private TextRenderer font;
	private int padding;
	private short[] primaryGlyphs;
	private short[] secondaryGlyphs;
}

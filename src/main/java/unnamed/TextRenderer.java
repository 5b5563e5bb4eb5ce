package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/**
 * Stores information about:
 * 1) Location of glyphes in the image file.
 * 2) The image file itself.
 */
public abstract class TextRenderer {
	protected Image image = null;
	protected int[] glyphPositions;
	
	/**
	 * Color style of the font.
	 */
	protected int colorStyle; 
	
	/**
	 * Pixel height of the font face.
	 */
	protected final int size;

	/**
	 * Object's height in pixels.
	 */
	public int height; 

	public TextRenderer(int colorStyle, byte size) {
		this.size = size;
		setColorStyle(colorStyle);
	}

	public TextRenderer(byte size) {
		this.size = size;
		setColorStyle(0);
	}
	
	public abstract int drawRow(Graphics graphics, int y, int x, short[] codes);
	public abstract int drawCentered(Graphics graphics, int y, int x, short[] codes);
	public abstract int drawTail(Graphics graphics, int y, int x, short[] codes);
	public abstract int drawItems(Graphics graphics, int y, int x, ItemSource source, int start,
			int end, Vector regions);
	public abstract int drawRotated(Graphics graphics, int x, int y, ItemSource source, int start, int end);
	public abstract int textWidth(short[] codes);
	public abstract int codeWidth(short code);
	public abstract int spanWidth(ItemSource source, int start, int end);
	public abstract short[] encodeText(String text);
	public abstract short[] encodeBuffer(StringBuffer value);
	/**
	 * Draws a single character; does nothing by default.
	 */
	public int drawGlyph(Graphics graphics, int y, int x, short code,
			int background) {
		return 0;
	}	
	
	/**
	 * @return The current color style.
	 */
	public final int getColorStyle() {
		return colorStyle;
	}

	/**
	 * Sets the color style and loads the matching glyph image.
	 */
	public final void setColorStyle(int colorStyle) {
		// A negative style is treated as its absolute value, so -2 behaves like 2.
		if(colorStyle < 0) colorStyle = -colorStyle;
		// The image is rebuilt only when the style changes or none is loaded yet.
		if (colorStyle == this.colorStyle && image != null) return;
		this.colorStyle = colorStyle;
		try {
			// The second test is always true once the first holds.
			if (colorStyle > 10 && 
					colorStyle != 1) {
				// Values above 10 are used directly as the color.
				image = createImage(colorStyle);
				height = image.getHeight();
				return;
			}
			switch (colorStyle) {
			case 0:
				image = createImage(0);
				break;
			case 1:
				image = createImage(0xFFFFFF);
				break;
			case 2:
				image = createImage(0xAA0000);
				break;
			case 3:
				image = createImage(0xFFFFFF);
				break;
			case 4:
				image = createImage(0xFFFFFF);
				break;
			// Styles 5 to 10 leave the current image unchanged, or take the plain one when there is
			// none yet.
			default:
				if (image == null) image = createImage(0);
				break;
			}
		} catch (IOException ignored) {
			
		}
		height = image.getHeight();	
		
	}
	
	protected abstract Image createImage(int colorStyle)
			throws IOException;

	/**
	 * @param original Image to tint.
	 * @param rgb Pixel value to use for tint.
	 * @return Tinted image.
	 */
	protected final Image tint(Image original, int rgb) {
		if (Application.hasLowMemory && rgb != 0xE1E1E1) {
			System.out.println(this.getClass() + ":" + Integer.toHexString(rgb));
		}
		int width = original.getWidth();
		int height = original.getHeight();
		int size = width * height;
		// Image pixels stored in an array.
		int data[] = new int[size];
		// Read image pixels into an array.
		original.getRGB(data, 0, width, 0, 0, width, height);
		// Replace the color of every pixel, keeping its alpha.
		for (int i = 0, l = data.length; i < l; i++) {
			// Remove color values from pixel values.
			data[i] &= 0xFF000000;
			// Once the RGB bits are cleared this works like an OR: for example 0x80123456 becomes
			// 0x80000000, then 0x80AA0000 with rgb 0xAA0000. The rgb value must fit in 24 bits or
			// it spills into alpha.
			data[i] += rgb;
		}
		// Re-create image from the tinted pixel array.
		Image result = Image.createRGBImage(data, width, height, true);
		System.gc();
		return result;
	}

	/**
	 * Stores the colors of the last span containing pos in coords, or -1 if none does.
	 */
	public static void findRegion(int[] colors, Vector colorZones, int pos) {
		colors[0] = -1;
		colors[1] = -1;
		if (colorZones == null) return;	  
		for (int index = 0; index < colorZones.size(); index++) {
			final TextSpan span = (TextSpan)colorZones.elementAt(index);
			if (pos >= span.firstIndex && pos < span.lastIndex) {
				colors[0] = span.backColor;
				colors[1] = span.fontColor;
			}
		}
		
	}
	
	public abstract StringBuffer toText(ItemSource rows, int beginOffset,
			int endOffset);


	public String translate(String text) {
		return text;
	}
	
}

package unnamed;

/**
 * An RGB colour and its shade: dark colours shade lighter and light colours darker, so an outline
 * in the shade stands out from a fill in the colour.
 */
public final class Layout {
    private final int rgb;

    public Layout(int rgb) {
        // Drops any alpha byte, leaving 24-bit RGB.
        this.rgb = rgb & 0xFFFFFF;
    }

    public final Layout shade() {
        int r = rgb >> 16, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // Brightness with weights 299, 587 and 114 per thousand; 128000 is mid-grey times 1000.
        if (r * 299 + g * 587 + b * 114 < 128000) {
            // Halfway to white, so black shades to 0x7F7F7F.
            return new Layout(((r + 255) / 2 << 16) | ((g + 255) / 2 << 8) | (b + 255) / 2);
        }
        return new Layout((r / 2 << 16) | (g / 2 << 8) | b / 2);
    }

    public final int getColor() {
        return rgb;
    }
}

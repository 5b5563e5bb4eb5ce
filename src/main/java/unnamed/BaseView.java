/*
 * Holds the drawing state that views share: bounds, several images, header height and margins.
 * Subclasses supply paint and three image loaders, and getTempImage creates one screen-sized
 * off-screen image once and then reuses it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public abstract class BaseView {
    public Rect bounds;
    public Image backBuffer,
            headerTile,
            frameImage,
            shadowImage;
    private Image tempImage;

    public int headerHeight;
    public boolean highRes;

    protected int leftMargin = 0;
    protected int rightMargin = 0;
    protected int screenWidth, screenHeight;

    public abstract void paint(Graphics g, short[] glyphs);
    public abstract void loadHeaderImages();
    public abstract void loadTabImages();
    public abstract void loadScrollImages();

    /**
     * Returns null whenever Application.hasLowMemory is set, even if the image already exists;
     * otherwise the first call allocates it and later calls return the same instance.
     */
    public final Image getTempImage() {
        if (Application.hasLowMemory) {
            // memory not enough
            System.out.println("temp image in low memory!!!");
            return null;
        }

        if (tempImage == null) {
            tempImage = Image.createImage(AppCanvas.getScreenWidth(), AppCanvas.getScreenHeight());
        }
        return tempImage;
    }
}

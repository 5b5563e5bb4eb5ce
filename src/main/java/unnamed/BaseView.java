package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

public abstract class BaseView {
    public Rect owner;
    public Image backImage,
            overlayImage,
            frameImage,
            shadowImage;
    private Image tempImage;

    public int offsetX;
    public boolean active;

    protected int scrollX = 0;
    protected int scrollY = 0;
    protected int viewWidth, viewHeight;

    public abstract void paint(Graphics g, short[] fl);
    public abstract void update();
    public abstract void onShow();
    public abstract void onHide();

    /**
     * Returns null under low memory, so callers must handle that. Otherwise one screen-sized image
     * is created lazily and reused by every later call.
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

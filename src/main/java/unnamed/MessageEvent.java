/*
 * Holds a command's type, its text codes, a highlight flag and an optional image path whose image
 * is loaded on first request and then cached.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MessageEvent {
    private int type;
    private short[] data;
    private boolean highlighted = false;
    private String imagePath;
    private Image prebuilt;
    private static int baseSize = 22;
    public int shortcutKeyCode = 404;

    public MessageEvent(int type, short[] text, String imagePath) {
        this(type, text);
        this.imagePath = imagePath;
    }

    public MessageEvent(int type, short[] text) {
        this.type = type;
        this.data = text;
    }

    public final int getType() {
        return type;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public final short[] getData() {
        return data;
    }

    /**
     * Scales the base size by the store prefix, so prefix 2 gives 44.
     */
    public static int scaledSize() {
        return baseSize * sama.framework.app.SaveStore.storePrefix;
    }

    public final Image getImage() {
        // Without a path there is no image; if loading yields null, the next call tries again.
        if (imagePath == null) {
            return null;
        }
        if (prebuilt != null) {
            return prebuilt;
        }
        // The path is resolved through SaveStore.keyPath before loading.
        prebuilt = ImageLoader.loadImage(sama.framework.app.SaveStore.keyPath(imagePath));
        return prebuilt;
    }
}

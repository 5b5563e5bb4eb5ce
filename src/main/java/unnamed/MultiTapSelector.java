package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.SaveStore;

/**
 * Multi-tap entry: pressing the same key again cycles through its characters, and a background
 * thread commits the shown character after one second of no further press.
 */
public final class MultiTapSelector extends Component implements Runnable {
    private boolean visible;
    private Thread ticker;
    private int keyIndex, charIndex;
    private static int highlightColor = 0xD98543;
    private static Image iconImage = null;

    static {
        // Each code row pairs index by index with the character row of the same position and has
        // the same length, and the last entry of each row is the key's digit.
        short[][] keys = {{-2, 33}, {23, 22, 32, 34}, {167, 163, 159, 155, 35}, {169, 175, 36}, {125, 121, 117, 113, 37},
                {135, 133, 131, 129, 127, 38}, {151, 147, 143, 139, 39}, {69, 61, 65, 51, 40},
                {93, 89, 85, 81, 77, 73, 41}, {109, 105, 101, 97, 42}};
        char[][] chars = {{' ', '0'}, {'.', '\u060c', ':', '1'}, {'\u0628', '\u067e', '\u062a', '\u062b', '2'},
                {'\u0627', '\u0622', '3'}, {'\u0633', '\u0634', '\u0635', '\u0636', '4'},
                {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '5'}, {'\u062c', '\u0686', '\u062d', '\u062e', '6'},
                {'\u0646', '\u0647', '\u0648', '\u064a', '7'},
                {'\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '\u0645', '8'},
                {'\u0637', '\u0638', '\u0639', '\u063a', '9'}};
        short[][] persianKeys = {{-2, 33}, {23, 22, 32, 34}, {151, 147, 143, 139, 35}, {169, 175, 167, 163, 159, 155, 36},
                {109, 105, 101, 97, 37}, {125, 121, 117, 113, 38}, {135, 133, 131, 129, 127, 39}, {65, 51, 40},
                {73, 69, 61, 41}, {93, 89, 85, 81, 77, 42}};
        char[][] persianChars = {{' ', '0'}, {'.', '\u060c', ':', '1'}, {'\u062c', '\u0686', '\u062d', '\u062e', '2'},
                {'\u0627', '\u0622', '\u0628', '\u067e', '\u062a', '\u062b', '3'},
                {'\u0637', '\u0638', '\u0639', '\u063a', '4'}, {'\u0633', '\u0634', '\u0635', '\u0636', '5'},
                {'\u062f', '\u0630', '\u0631', '\u0632', '\u0698', '6'}, {'\u0648', '\u064a', '7'},
                {'\u0645', '\u0646', '\u0647', '8'}, {'\u0641', '\u0642', '\u0643', '\u06af', '\u0644', '9'}};
    }

    public final void layout() {
    }

    /**
     * The visible flag is set before drawing, so a tap during painting already sees the new state.
     */
    private synchronized void paintPopup(boolean state) {
        // Cell size is 16 pixels scaled by storePrefix, e.g. a prefix of 2 gives 32-pixel cells.
        int height = 16 * SaveStore.storePrefix;
        visible = state;
        Graphics g = getGraphics();
        if (state) {
            int width = ((Object[]) null).length * height + 6;
            ImageLoader.drawImageInRect(g, null, new Rect(0 - width, 0, width, 0));
            g.setColor(0x000000);
            g.drawRect(0 - width, 0, width, 0);
            g.setColor(highlightColor);
            // Cells are counted leftward from x = 0 with a 3-pixel margin, and the highlighted
            // cell is the one at charIndex.
            g.fillRect(0 - (charIndex + 1) * height - 3, 1, height + 2, -1);
            TextRenderer renderer;
            // A storePrefix of 1 uses the small font, and any other value uses the large font.
            if (SaveStore.storePrefix == 1) {
                renderer = AppConfig.getSmallFont();
            } else {
                renderer = AppConfig.getLargeFont();
            }
            for (int i = 0; i < ((Object[]) null).length; i++) {
                renderer.setColorStyle((i == charIndex) ? 1 : 0);
                renderer.drawGlyph(g, 0 + (0 - renderer.height) / 2,
                        0 - i * height - 3 - (height - renderer.codeOf(((short[]) null)[i])) / 2,
                        ((short[]) null)[i], -1);
            }
            return;
        }
        // Hiding does not erase the popup; it repaints the whole current screen.
        AppCanvas.refreshCurrent();
    }

    /**
     * Every tap starts a new thread, and after its sleep a thread commits only if it is still the
     * latest ticker, so threads left over from earlier taps exit without writing.
     */
    public final void run() {
        try {
            Thread th = Thread.currentThread();
            paintPopup(true);
            AppCanvas.flush();
            Thread.sleep(1000);
            if (ticker != th) {
                return;
            }
            ((TextInputField2) null).replaceLastChar(((char[]) null)[charIndex]);
            paintPopup(false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void selectKey(int code) {
        try {
            // On a different key, or once the popup has closed, the pending character of the
            // previous key is committed first; keyIndex -1 means nothing is pending.
            if (code != keyIndex || !visible) {
                if (keyIndex != -1) {
                    ((TextInputField2) null).replaceLastChar(((char[]) null)[charIndex]);
                }
                keyIndex = code;
                charIndex = 0;
                paintPopup(false);
                ticker = new Thread(this);
                ticker.start();
                ((TextInputField2) null).appendChar(((char[]) null)[charIndex]);
            } else if (visible) {
                // The index wraps back to the first character after the last one.
                charIndex++;
                if (charIndex == ((Object[]) null).length) {
                    charIndex = 0;
                }
                ticker = new Thread(this);
                ticker.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no key is pending. Clearing ticker makes any sleeping thread skip its
     * commit.
     */
    public final void reset() {
        if (keyIndex == -1) {
            return;
        }
        ((TextInputField2) null).replaceLastChar(((char[]) null)[charIndex]);
        keyIndex = -1;
        charIndex = 0;
        paintPopup(false);
        ticker = null;
    }
}

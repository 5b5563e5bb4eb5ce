/*
 * Abstract base for screens that draw a title, an action bar and subclass content over a shared
 * renderer's back buffer. Layout waits for the first onShowNotify, which creates the commands,
 * settles the content height, calls the subclass's buildContent and, when buffered, renders once
 * ahead of time. paint then takes one of three paths. The low-memory path fills flat colours and
 * draws straight to the screen. The buffered path rebuilds an off-screen image only when dirty or
 * redrawPending is set, and otherwise just copies that image. The unbuffered path redraws
 * everything each time. The static colour and size fields are style settings shared by all such
 * screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.GameScreen;

public abstract class GameCanvas2 extends GameScreen {
    /**
     * The low-memory path reads backgroundColor, headerColor, headerHeight and dividerColor below;
     * they apply to every instance at once.
     */
    public static int backgroundColor = 0;
    public static int headerColor = 0;
    public static int headerHeight = 0;
    public static int dividerColor = 0;
    public static int padding = 0;
    public static int margin = 0;
    public static int spacing = 0;
    /**
     * When false, a narrow low-memory title is drawn left- or right-aligned instead of centred.
     */
    private static boolean centerText = true;
    public static int frameCount = 0;
    public static int accentColor = 0;
    public static int lowMemTrackColor = 0xc89655;
    public static int lowMemThumbColor = 0xe6bd7d;
    protected MessageEvent returnCommand;
    protected MessageEvent optionsCommand;
    protected int contentWidth;
    protected int contentHeight;
    protected int fullHeight;
    public Image offscreenImage;
    protected BaseView screen;
    /**
     * Forces the buffered path to rebuild the off-screen picture; paint clears it as soon as it
     * starts that rebuild.
     */
    protected boolean dirty = true;
    /**
     * Asks for one more buffered rebuild even when dirty is false; it is cleared after that
     * rebuild.
     */
    protected boolean redrawPending;
    protected boolean invalidated;
    protected boolean buffered;
    protected boolean lowMemory;
    /**
     * Set by layoutContent, so onShowNotify lays the screen out only on its first show.
     */
    private boolean initialized = false;

    public GameCanvas2(short[] title) {
        this(title, Application.baseView);
    }

    public GameCanvas2(short[] title, BaseView renderer) {
        this.screen = renderer;
        this.titleChars = title;
        // Screens built with an explicit renderer always keep an off-screen buffer.
        this.buffered = true;
        this.initLayout();
    }

    public GameCanvas2(short[] title, boolean buffered) {
        this.screen = Application.baseView;
        this.titleChars = title;
        this.buffered = buffered;
        this.initLayout();
    }

    /**
     * Content height leaves room for the action bar, e.g. screen 320 and bar 40 gives 280;
     * layoutContent gives back the full height when no bar exists.
     */
    private void initLayout() {
        this.lowMemory = Application.hasLowMemory;
        this.contentWidth = this.screenWidth();
        this.contentHeight = this.screenHeight() - ActionBar.getBarHeight();
        this.fullHeight = this.screenHeight();
    }

    protected final void layoutContent() {
        this.initialized = true;

        // The buffer spans the full screen height so the action bar can be drawn into it too.
        if (!this.lowMemory && this.buffered && this.offscreenImage == null) {
            this.offscreenImage = Image.createImage(this.contentWidth, this.fullHeight);
        }

        this.invalidated = false;
        this.createCommands();
        // The bar check follows createCommands, so the content height is final before buildContent
        // runs.
        if (this.actionBar == null) {
            this.contentHeight = this.fullHeight;
        }
        this.buildContent();
        if (this.buffered && !this.lowMemory) {
            this.paint();
            // a title that the content sets while it paints shows on the next paint
            this.dirty = true;
        }
    }

    public void onShowNotify() {
        super.onShowNotify();
        if (!initialized) {
            layoutContent();
        }
    }

    protected abstract void buildContent();

    /**
     * Copies the current picture into targetImage.
     */
    public final void setImage(Image targetImage) {
        // In low memory no picture is kept, so the target image is left untouched.
        if (Application.hasLowMemory) {
            return;
        }

        Graphics graphics = targetImage.getGraphics();
        if (this.buffered) {
            graphics.drawImage(this.offscreenImage, 0, 0, 20);
            return;
        }

        // Without a buffer the picture is composed again in the same order as a buffered rebuild:
        // back-buffer region, title, bar, then content.
        graphics.drawRegion(this.screen.backBuffer, 0, 0, this.contentWidth, this.contentHeight, 0, 0, 0, 20);
        this.drawTitle(graphics);
        if (this.actionBar != null) {
            this.actionBar.paint(graphics);
        }
        this.paintContent(graphics);
    }

    public void paint() {
        Graphics graphics;
        // Low-memory path: no off-screen image; the content area is cleared to backgroundColor and
        // everything is drawn directly each time.
        if (this.lowMemory) {
            graphics = this.getGraphics();
            graphics.setColor(backgroundColor);
            graphics.fillRect(0, 0, this.contentWidth, this.contentHeight);
            // the title goes after the content, which may set it
            this.paintContent(graphics);
            this.drawTitle(graphics);
            if (this.actionBar != null) {
                this.actionBar.redraw();
            }
            this.dirty = false;
        } else if (this.buffered) {
            // dismiss may have released the buffer; making a new one also forces a full rebuild
            // into it.
            if (this.offscreenImage == null) {
                this.offscreenImage = Image.createImage(this.contentWidth, this.fullHeight);
                this.dirty = true;
            }
            // Only a dirty screen is drawn again into the buffer; the result is then sent to the
            // display.
            if (this.dirty || this.redrawPending) {
                this.dirty = false;
                graphics = this.offscreenImage.getGraphics();
                // Transform 0 copies the region untransformed, and anchor 20 is top-left.
                graphics.drawRegion(this.screen.backBuffer, 0, 0, this.contentWidth, this.contentHeight, 0, 0, 0, 20);
                this.drawTitle(graphics);
                if (this.actionBar != null) {
                    this.actionBar.paint(graphics);
                }
                this.paintContent(graphics);
                graphics = this.getGraphics();
                graphics.drawImage(this.offscreenImage, 0, 0, 20);
                this.redrawPending = false;
            } else {
                // A clean buffer is only copied to the display, so nothing is redrawn.
                graphics = this.getGraphics();
                graphics.drawImage(this.offscreenImage, 0, 0, 20);
            }
        } else {
            // Unbuffered path: content is drawn first and the title and bar go over it.
            graphics = this.getGraphics();
            graphics.drawRegion(this.screen.backBuffer, 0, 0, this.contentWidth, this.contentHeight, 0, 0, 0, 20);
            this.paintContent(graphics);
            this.drawTitle(graphics);
            if (this.actionBar != null) {
                this.actionBar.paint(graphics);
            }
        }
    }

    /**
     * Lets the off-screen buffer go when the screen is left; the next paint makes it again.
     */
    protected final void dismiss() {
        this.offscreenImage = null;
        // Asks the VM to reclaim the released image memory now.
        System.gc();
    }

    /**
     * Draws the bar on screen and also into the buffer, so a later clean copy of the buffer does
     * not bring back an old bar.
     */
    protected final void refreshBar() {
        if (!this.lowMemory && this.actionBar != null) {
            this.actionBar.redraw();
            if (this.offscreenImage != null) {
                this.actionBar.paint(this.offscreenImage.getGraphics());
            }
        }
    }

    protected void createCommands() {
        // Labels come from config codes 13 and 12; the commands take positions 0 and 1.
        this.returnCommand = new MessageEvent(1, AppConfig.instance.loadCodes(13));
        this.optionsCommand = new MessageEvent(0, AppConfig.instance.loadCodes(12));
        this.addCommand(this.returnCommand, 0);
        this.addCommand(this.optionsCommand, 1);
    }

    protected void paintContent(Graphics graphics) {
    }

    /**
     * Low memory: fills a header strip headerHeight tall with a divider on its last row, then
     * draws the title at y 3. Otherwise the renderer paints the title.
     */
    protected void drawTitle(Graphics g) {
        if (this.lowMemory) {
            g.setColor(headerColor);
            g.fillRect(0, 0, this.contentWidth, headerHeight);
            g.setColor(dividerColor);
            g.drawLine(0, headerHeight - 1, this.contentWidth, headerHeight - 1);
            TextRenderer font;
            if (this.titleChars != null) {
                // Screens wider than 300 use the wide font; e.g. width 240 uses the indexed font
                // centred at x 120.
                if (this.contentWidth > 300) {
                    (font = AppConfig.getWideFont(0)).drawCentered(g, 3, this.contentWidth / 2, this.titleChars);
                } else {
                    font = AppConfig.getIndexedFont(0);
                    if (centerText) {
                        font.drawCentered(g, 3, this.contentWidth / 2, this.titleChars);
                    } else {
                        // When AppConfig is ready the title starts at x 5; otherwise it ends at
                        // contentWidth minus 5.
                        if (AppConfig.isReady()) {
                            font.drawRow(g, 3, 5, this.titleChars);
                            return;
                        }

                        font.drawTail(g, 3, this.contentWidth - 5, this.titleChars);
                    }
                }
            }
        } else {
            if (this.titleChars != null) {
                this.screen.paint(g, this.titleChars);
            }
        }
    }

    /**
     * Low memory: the strip between the header and the action bar, e.g. screen 320, bar 40, header
     * 30 gives y 30 and height 250.
     */
    protected Rect getContentArea() {
        if (this.lowMemory) {
            int screenBottom = AppCanvas.getScreenHeight();
            int contentBottom = screenBottom - ActionBar.getBarHeight();
            return new Rect(0, headerHeight, this.contentWidth, contentBottom - headerHeight);
        } else {
            return this.screen.bounds;
        }
    }
}

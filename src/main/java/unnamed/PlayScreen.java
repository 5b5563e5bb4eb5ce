/*
 * Shows a list of TickSliderItems in a panel that fills the lower three quarters of the area above
 * the action bar, then returns to the owning canvas when a command is chosen. On low-memory
 * devices it draws a CursorList straight to the screen. Otherwise it composes a Theme view, the
 * background and the bar in a static back buffer, and slides the panel in. Key and pointer events
 * go to the view first, with the GameScreen base class as the fallback. Choosing command type 1,
 * or tapping the same cell on press and release, applies the view's selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.GameScreen;

public final class PlayScreen extends GameScreen
{
    private final GameCanvas2 canvas;
    private final LookupItem2 navigator;
    /**
     * A CursorList when memory is low and a Theme otherwise, so the rest of the class uses only
     * the shared Theme methods.
     */
    private Theme view;
    private final Vector items;
    private final int selectedIndex;
    private Point touchPoint;
    /**
     * Selected row and column recorded at pointer press, compared on release to detect a press and
     * release on the same cell.
     */
    private int lastIndex;
    private int lastColumn;
    private boolean lowMemory;
    private int width;
    /**
     * Geometry of the panel. For example, a height of 320 with a 25 pixel bar gives contentHeight
     * 295, panelTop 73 and panelHeight 222.
     */
    private int panelHeight;
    private int contentHeight;
    private int panelTop;
    private int screenHeight;
    /**
     * Both images are static and outlive the screen. canvasImage keeps its last value when no base
     * view exists, and backBuffer is allocated once at the first full-memory construction.
     */
    private static Image canvasImage;
    private static Image backBuffer;
    public PlayScreen(
        final GameCanvas2 canvas, 
        final LookupItem2 navigator, 
        final Vector items, 
        final int selected)
    {
        this.canvas = canvas;
        this.navigator = navigator;
        this.items = items;
        this.selectedIndex = selected;
        lowMemory = Application.hasLowMemory;
        // Holds the full height from contentHeight() before the bar is subtracted, and backBuffer
        // is created at this size.
        screenHeight = contentHeight();
        // The height above the action bar, that is, the content height minus the bar.
        contentHeight = contentHeight() - ActionBar.getBarHeight();
        width = screenWidth();
        panelTop = contentHeight / 4;
        panelHeight = contentHeight - panelTop;
        if (Application.baseView != null)
            canvasImage = Application.baseView.getTempImage();
        canvas.setImage(canvasImage);
        if (backBuffer == null && !lowMemory)
            backBuffer = Image.createImage(width, screenHeight);
        // With full memory the panel background is painted into the shared canvas image. On low
        // memory it is outlined directly on the screen.
        if (!lowMemory)
        {
            final Graphics g = canvasImage.getGraphics();
            g.setColor(0);
            g.fillRect(0, panelTop, width, panelHeight);
            g.setColor(new Layout(0).shade().getColor());
            g.drawRect(0, panelTop, width, panelHeight);
        }
        else
        {
            final Graphics g = getGraphics();
            g.setColor(GameCanvas2.accentColor);
            g.drawLine(0, panelTop, width, panelTop);
            g.setColor(new Layout(GameCanvas2.accentColor).shade().getColor());
            g.drawRect(0, panelTop, width, panelHeight);
        }
        // Registers command types 0 and 1, which onItemSelected later tells apart by getType.
        addCommand(new MessageEvent(0, AppConfig.instance.loadCodes(0)), 0);
        addCommand(new MessageEvent(1, AppConfig.instance.loadCodes(1)), 1);
        showMenu(new MessageEvent(1, null));
        // The background goes into the back buffer first, so the bar and the view draw over it.
        if (backBuffer != null)
            backBuffer.getGraphics().drawImage(canvasImage, 0, 0, 20);
        // Only on the buffered path. The bar is painted into the back buffer here so that the
        // slide-in copies include it.
        if (!lowMemory)
            actionBar.paint(backBuffer.getGraphics());
        BaseView screen = Application.baseView;
        if (screen != null)
            screen.loadTabImages();
        // The view draws to the screen graphics on low memory and to the back buffer otherwise,
        // with a 3 pixel margin and a view height 3 pixels shorter.
        if (lowMemory)
        {
            view = new CursorList(getGraphics(), createPanelRect());
            view.setMargin(0);
        }
        else
        {
            view = new Theme(
                backBuffer.getGraphics(), 
                createPanelRect(), 
                canvasImage, 
                screen == null ? null : screen.frameImage);
            view.setMargin(3);
            view.setViewHeight(createPanelRect().height - 3);
        }
        for (int i = 0, n = items.size(); i < n; i++)
            view.addItem((TickSliderItem)items.elementAt(i));
        view.setSelectedIndex(selectedIndex);
        // Low memory skips the first draw and the animation, so the view appears on the next
        // paint.
        if (lowMemory)
            return;
        view.draw();
        final Graphics g = getGraphics();
        actionBar.redraw();
        // reveal the panel step by step
        final SearchProgress anim = new SearchProgress(panelHeight);
        while (anim.running)
        {
            anim.advance();
            Delay.pause(10);
            // Copies the top anim.value rows of the panel so that they end at the top of the bar,
            // making the panel grow upward from the bar.
            g.drawRegion(
                backBuffer, 
                0, 
                panelTop, 
                width, 
                anim.value, 
                0, 
                0, 
                contentHeight - anim.value, 
                20);
            flushAll();
        }
    }
    /**
     * On the buffered path the horizontal extent comes from the base view's bounds, which must
     * therefore exist. Both paths inset the panel by 5 pixels at the top and bottom.
     */
    private Rect createPanelRect()
    {
        if (lowMemory)
            return new Rect(
                0, 
                panelTop + 5, 
                width, 
                panelHeight - 10);
        // Copies the bounds and then overrides y and height, leaving x and width as the base view
        // has them.
        final Rect rect = new Rect(Application.baseView.bounds);
        rect.y = panelTop + 5;
        rect.height = panelHeight - 10;
        return rect;
    }
    /**
     * Low memory redraws the view alone. Otherwise it blits the composed buffer and paints the bar
     * over it.
     */
    @Override
    public final void paint()
    {
        if (lowMemory)
        {
            view.draw();
            return;
        }
        final Graphics g = getGraphics();
        g.drawImage(backBuffer, 0, 0, 20);
        actionBar.paint(g);
    }
    /**
     * Every command returns to the canvas. Only type 1 applies the view's selection, clears action
     * hint 0 and marks the canvas done first.
     */
    @Override
    public final void onItemSelected(final MessageEvent item)
    {
        switch (item.getType())
        {
            case 1:
                view.applySelection();
                navigator.setActionHint(0, null);
                canvas.markDone();
                break;
        }
        viewer.setScreen(canvas);
    }
    /**
     * The view gets the first chance at each key and triggers a refresh when it consumes one, so
     * soft keys reach the action bar only when the view declines them.
     */
    @Override
    public final boolean onKeyEvent(final int keyCode, final boolean repeated)
    {
        if (view.handleKey(keyCode, repeated))
        {
            refresh();
            return true;
        }
        if (super.onKeyEvent(keyCode, repeated))
            return true;
        else
            return false;
    }
    /**
     * ActionBar.expand calls this before the menu opens, so the view stops while the pop-up covers
     * it.
     */
    @Override
    public final void onEnter()
    {
        view.pause();
    }
    @Override
    public final void onPause()
    {
        view.pause();
        super.onPause();
    }
    @Override
    public final void onShowNotify()
    {
        super.onShowNotify();
        view.resume();
    }
    /**
     * Records the press point for the release check, and records the selection only when the press
     * lands on a view item.
     */
    @Override
    public final boolean onPointerPressed(final int x, final int y)
    {
        touchPoint = new Point(x, y);
        view.clearTouch();
        if (super.onPointerPressed(x, y))
            return true;
        if (view.getItemCount() > 0 && view.hitTest(x, y))
        {
            lastIndex = view.selectedIndex;
            lastColumn = view.selectedColumn;
            return true;
        }
        return false;
    }
    /**
     * Always reports the drag as handled, even when the view ignores it.
     */
    @Override
    public final boolean onPointerDragged(final int x, final int y)
    {
        if (super.onPointerDragged(x, y))
            return true;
        view.onDrag(x, y);
        return true;
    }
    /**
     * While the action bar menu is open, releases go to the base class so that the bar can take
     * them.
     */
    @Override
    public final boolean onPointerReleased(final int x, final int y)
    {
        if (actionBar.isExpanded())
            return super.onPointerReleased(x, y);
        if (touchPoint != null && 
            view.bounds.contains(touchPoint.x, touchPoint.y))
        {
            view.onRelease(x, y);
            // lastIndex and lastColumn hold the selection made by the press, so an equal selection
            // after the release means both landed on one cell. Any other release inside the view
            // only redraws and restarts the view.
            if (view.hitTest(x, y))
                // a second tap on the same cell confirms it
                if (view.getItems().size() > 0 && 
                    view.selectedColumn == lastColumn && 
                    view.selectedIndex == lastIndex && 
                    actionBar != null)
                {
                    onPause();
                    view.applySelection();
                    view.resetScroll();
                    view.draw();
                    refresh();
                    return true;
                }
                else
                {
                    view.draw();
                    refresh();
                    view.pause();
                    view.resume();
                    return true;
                }
            return true;
        }
        if (super.onPointerReleased(x, y))
            return true;
        else
            return false;
    }
}

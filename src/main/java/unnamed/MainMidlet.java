package unnamed;

import about.samatoos.TitleScreen;
import app.HomeMenu;

/**
 * Menu screen listing four entries and two commands.
 */
public final class MainMidlet extends BaseScreen {
    /** Set once the title animation has been shown, so later visits go straight to the page. */
    private static boolean introSeen;

    /**
     * Create the menu screen.
     */
    public MainMidlet() {
        // The title comes from code set 7.
        super(AppConfig.instance.loadCodes(7), (byte) 0);
    }

    /**
     * Add the four list entries.
     *
     * @param list the main list view
     */
    protected final void initMenu(PagedListView list) {
        list.setIconsEnabled(false);

        short[] firstItemLabel = new short[]{135, 131, 165, 168, 131, 61, -2, 83, 156, 168, 167};
        short[] secondItemLabel = new short[]{135, 131, 165, 168, 131, 61, -2, 71, 62, 75, 92};
        short[] thirdItemLabel = new short[]{135, 131, 165, 168, 131, 61, -2, 71, 164, 48, 68, -2, 71, 64, 165, 168, 49, 76};
        short[] fourthItemLabel = new short[]{135, 131, 165, 168, 131, 61, -2, 119, 130, 83, 158, -2, 123, 70, 168, 157, 64, 125};

        // Mode 1 swaps all four labels for an alternate set.
        if (AppConfig.mode == 1) {
            firstItemLabel = new short[]{67, 164, 132, 56, -2, 99, 68, -2, 169, 75, 82, 156, 168, 167};
            secondItemLabel = new short[]{67, 164, 132, 56, -2, 99, 68, -2, 169, 75, 70, 62, 75, 92};
            thirdItemLabel = new short[]{67, 164, 132, 56, -2, 99, 68, -2, 71, 62, 123, 122, 57, -2, 169, 75, 70, 164, 48, 68};
            fourthItemLabel = new short[]{67, 164, 132, 56, -2, 99, 68, -2, 119, 130, 83, 57, -2, 123, 70, 168, 157, 64, 125};
        }

        // Entry ids 0 to 3 are the itemId values that onItemSelected switches on.
        list.addItem(new ListEntry(0, null, firstItemLabel, null));
        list.addItem(new ListEntry(1, null, secondItemLabel, null));
        list.addItem(new ListEntry(2, null, thirdItemLabel, null));
        list.addItem(new ListEntry(3, null, fourthItemLabel, null));
    }

    /**
     * Add the two menu commands and the footer command.
     */
    protected final void createCommands() {
        short[] returnLabel = new short[]{165, 168, 129, 79, 118, 158};
        short[] selectLabel = new short[]{157, 168, 49, 48, 134};

        // Mode 1 also swaps both command labels.
        if (AppConfig.mode == 1) {
            returnLabel = new short[]{131, 149, 64, 101};
            selectLabel = new short[]{99, 130, 113};
        }

        // Type 0 returns to the home menu. Type 1 is shared by the menu command and the footer, so both
        // take the item-selection path.
        this.addCommand(new MessageEvent(0, returnLabel), 0);
        this.addCommand(new MessageEvent(1, selectLabel), 1);

        this.showMenu(new MessageEvent(1, selectLabel));
    }

    /**
     * Handle menu item selection: navigate to the chosen screen.
     */
    public final void onItemSelected(MessageEvent event) {
        if (event.getType() == 0) {
            viewer.setScreen(HomeMenu.getInstance());
            return;
        }

        // The list entry decides the target, not the event. Ids outside 0 to 3 do nothing.
        switch (this.list.getCurrentItem().itemId) {
            case 0:
                viewer.setScreen(new PrefaceScreen(this));
                return;
            case 1:
                viewer.setScreen(new BackgroundScreen());
                // The background screen stays up for the 2000 passed to Delay.pause before the
                // startup screen replaces it.
                Delay.pause(2000);
                viewer.setScreen(new StartupScreen(this));
                return;
            case 2:
                viewer.setScreen(new LevelScreen(this));
                return;
            case 3:
                // The first time, the title screen is shown first and is given the loading scene
                // to follow it.
                if (!introSeen) {
                    introSeen = true;
                    viewer.setScreen(new TitleScreen(new LoadingScene(this)));
                    return;
                }
                viewer.setScreen(new LoadingScene(this));
                return;
        }
    }
}

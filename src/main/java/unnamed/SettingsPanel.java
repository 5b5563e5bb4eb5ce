package unnamed;

/**
 * The page-number field of the reader's go-to-page dialog: a digit field.
 */
public final class SettingsPanel extends NumericField {

    public SettingsPanel(ActionHandler owner, String caption, short[] label, StringBuffer text, boolean clickable) {
        super(owner, caption, label, text, null);
        this.clickable = clickable;
    }

    /**
     * The typed number, or 0 while nothing is typed.
     */
    public final int getValue() {
        // A number above Integer.MAX_VALUE, such as 9999999999, makes parseInt throw
        // NumberFormatException.
        return getBuffer().length() == 0 ? 0 : Integer.parseInt(getBuffer().toString());
    }
}

package unnamed;

/**
 * A list item that displays a numbered label (e.g. "1- Title").
 */
public final class LabeledTextItem extends ListEntry {

    /**
     * Create a numbered item.
     *
     * @param id    item number (id + 1 is shown)
     * @param label the item text
     */
    public LabeledTextItem(int id, String label) {
        super(id, label);
    }

    /**
     * Build the combined number+label string, or return cached chars.
     *
     * @return encoded short array of "id- label"
     */
    public final short[] getTextChars() {
        // The text is built once and cached, so later changes to itemId or label are not
        // reflected. For example, id 0 with label "Intro" gives "1- Intro".
        if (this.textChars == null) {
            this.textChars = this.font.encodeBuffer(new StringBuffer().append(this.itemId + 1).append("- ").append(this.label));
        }
        return this.textChars;
    }
}

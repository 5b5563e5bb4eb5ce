package app;

/**
 * Holds a search hit: the index passed to select and the values handed to the ReaderScreen it opens.
 */
final class ResultEntry {
	public int index;
	public int[] values;
	public ResultEntry(SearchScreen owner, int index, int[] values) {
		super();
		this.index = index;
		this.values = values;
	}
}

/*
 * Fixed-length array of strings with a fill value, which is used for the initial entries and by
 * resetItem; toString joins the entries in order.
 */
package unnamed;

public final class StringSequence {

	public StringSequence(String fill, int size) {
		items = new String[size];
		for (int i = 0; i < size; ++i) {
			items[i] = fill;
		}
		this.fillValue = fill;
	}

	public StringSequence(String[] items, String fillValue) {
		// The given array is stored as is, so later changes through either reference are shared.
		this.items = items;
		this.fillValue = fillValue;
	}

	public String[] items;
	public String fillValue;

	public String[] getItems() {
		return items;
	}

	@Override
	public String toString() {
		String s = "";
		for (String item : items) {
			// A null entry is appended as the text "null".
			s += item;
		}
		return s;
	}

	public void setItem(int index, String value) {
		if (index < 0 || index >= this.items.length) {
			throw new IllegalArgumentException(
				"position must be: position < 0 || position >= sequence.length");
		}
		// A null value is ignored, and the entry keeps its current string.
		if (value != null) {
			this.items[index] = value;
		}
	}

	public void resetItem(int index) {
		if (index < 0 || index >= this.items.length) {
			throw new IllegalArgumentException(
				"position must be: position < 0 || position >= sequence.length");
		}
		this.items[index] = this.fillValue;
	}

	@Override
	public int hashCode() {
		return NullSafe.hashAll(items, fillValue);
	}

}

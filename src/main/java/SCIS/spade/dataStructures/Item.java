package SCIS.spade.dataStructures;

/**
 * One item of a sequence, an int such as the index that DataConversionsCBS gives it.
 */
public class Item {

	private final int id;

	public Item(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String toString() {
		return Integer.toString(id);
	}

	/**
	 * Items with the same id are equal, so containsAll and Itemset equality compare ids alone.
	 */
	public boolean equals(Object o) {
		return o instanceof Item && ((Item) o).id == id;
	}

	public int hashCode() {
		return id;
	}
}

package SCIS.spade.idLists;

/**
 * Makes the empty id-lists that the database fills for its single items.
 */
public interface IdListCreator {

	/**
	 * Each call must return a new empty list, since the database fills one per item.
	 */
	IdList create();
}

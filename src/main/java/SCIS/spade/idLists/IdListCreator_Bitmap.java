/*
 * Keeps one shared creator whose create hands out a new, empty IdList_Bitmap on each call, so
 * every item gets its own list.
 */
package SCIS.spade.idLists;

/**
 * Makes id-lists held as bitmaps.
 */
public class IdListCreator_Bitmap implements IdListCreator {

	private static final IdListCreator_Bitmap instance = new IdListCreator_Bitmap();

	private IdListCreator_Bitmap() {
	}

	public static IdListCreator_Bitmap getInstance() {
		return instance;
	}

	public IdList create() {
		return new IdList_Bitmap();
	}
}

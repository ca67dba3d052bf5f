package eu.elverio.editor;

import java.awt.Cursor;

/**
 * Hiirekursori väärtusi kirjeldavad konstandid.
 * 
 */
public interface ICursors {
	/**
	 * Hiirekursori väärtus ooteajal.
	 */
	public static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	/**
	 * Hiirekursori vaikimisi väärtus.
	 */
	public static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
}

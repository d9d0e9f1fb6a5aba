/*
 * Holds one list row: a type flag choosing data or section header, its payload, and positions the
 * adapter assigns.
 */
package com.belrivo.beacenov.Adapter;

public class PinnedItem<T> {
	public static final int ITEM_TYPE_DATA = 0;
	public static final int ITEM_TYPE_SECTION = 1;
	public final int type;
	public final T data;
	public int listPosition;
	public int sectionPosition;
	public PinnedItem(int type, T data) {
		this.type = type;
		this.data = data;
	}
}

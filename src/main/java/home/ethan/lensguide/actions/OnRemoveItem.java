/*
 * Callback contract telling a listener to remove the item at a list position.
 */
package home.ethan.lensguide.actions;

public interface OnRemoveItem {
	void onRemove(int position);
}

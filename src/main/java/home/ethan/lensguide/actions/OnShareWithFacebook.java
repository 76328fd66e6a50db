/*
 * Callback contract asking a listener to share the item at a position to Facebook.
 */
package home.ethan.lensguide.actions;

public interface OnShareWithFacebook {
	public void onShareWithFacebook(int position);
}

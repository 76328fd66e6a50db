package home.ethan.lensguide.beans;

import android.os.Parcelable;

/** The abstract class that all specific photo classes must inherit from **/
public abstract class Photo implements Parcelable {
	
	/**
	 * getType must return one of these constants for isFlickr and is500px to work.
	 */
	public static final String FLICKR_PHOTO  = "Flickr";
	public static final String S00PX_PHOTO   = "500PX";
	
	/**
	 * Calls equals on getType's result, so a subclass returning null makes both checks throw.
	 */
	public boolean isFlickr() {
		return getType().equals(FLICKR_PHOTO);
	}
	
	public boolean is500px() {
		return getType().equals(S00PX_PHOTO);
	}
	
	protected abstract String getType();
		
	public abstract String getPhotoUrl();
	
	/** A low res version of the photo suitable for display at small sizes **/
	public abstract String getPhotoThumbnail();
}

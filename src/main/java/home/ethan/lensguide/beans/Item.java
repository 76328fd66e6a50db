/*
 * Abstract base for catalog items: subclasses supply id, name, thumbnail, type and display labels.
 * The is* checks compare getType() with the TYPE_ constants, so a subclass's type string decides
 * its category. Flashes and extenders both count as accessories.
 */
package home.ethan.lensguide.beans;

public abstract class Item {
	
	public static final String TYPE_CAMERA = "Camera";
	public static final String TYPE_LENS = "Lens";
	public static final String TYPE_FLASH = "Flash";
	public static final String TYPE_EXTENDER = "Extender";
	
	private static final String TAG = "Item";
	
	public abstract long getId();
	
	public abstract String getName();
	
	public abstract String getThumbnail();
	
	public abstract String getType();
	
	public abstract String getBrandText();
	
	public abstract String getCategoryText();
	
	public boolean isCamera() {
		return getType().equals(TYPE_CAMERA);
	}
	
	public boolean isLens() {
		return getType().equals(TYPE_LENS);
	}
	
	public boolean isFlash() {
		return getType().equals(TYPE_FLASH);
	}
	
	public boolean isExtender() {
		return getType().equals(TYPE_EXTENDER);
	}
	
	public boolean isAccessories() {
		return isFlash() || isExtender();
	}
}

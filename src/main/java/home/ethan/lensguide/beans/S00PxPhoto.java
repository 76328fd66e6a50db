package home.ethan.lensguide.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/** Represents a single photo hosted on 500px, all details of which we find from the API JSON response **/
public class S00PxPhoto extends Photo {

	private static final String TAG = "S00PxPhoto";
		
	private String title;    // title of photo
	private String url;		   // URL to the photo online
	private String thumbnail; // url to a photo thumbnail 

	private static final String TITLE_JSON 	     	   = "name";
	private static final String IMAGE_URL_JSON 	       = "image_url";

	public S00PxPhoto(String title, String url) {
	   super();
	   
	   this.title = title;
	   this.url = url;
	   
	   // Every occurrence of "4.jpg" becomes "2.jpg", so ".../abc/4.jpg" gives ".../abc/2.jpg". A
	   // URL without it is used unchanged, and a null URL gives a null thumbnail.
	   this.thumbnail = StringUtils.replace(url, "4.jpg", "2.jpg");
	}
	
	/**
	 * Takes the thumbnail from the parcel instead of deriving it from the URL.
	 */
	public S00PxPhoto(Parcel in) {
      super();

      readFromParcel(in);
	}
	
	/** Take a JSONObject and return a S00PxPhoto Object **/
	public static S00PxPhoto fromJson(JSONObject jsonObject) {
		S00PxPhoto photo = null;
		
		try {
			photo = new S00PxPhoto(jsonObject.getString(TITLE_JSON),
				    				   jsonObject.getString(IMAGE_URL_JSON));					
		} catch (Exception e) {
		   Log.e(TAG, e.getMessage(), e);
		}		 
		
		return photo;
	}


	@Override
	protected String getType() {
		return S00PX_PHOTO;
	}

	@Override	
	public String getPhotoUrl() {
		return url;
	}

	@Override
	public String getPhotoThumbnail() {		
		return thumbnail;
	}

   /**
    * The parcel holds only strings and no file descriptors, hence 0.
    */
   @Override
   public int describeContents() {    
      return 0;
   }

   /** 
    * Need to keep the order of the writes in sync with the order of reads for the CREATOR
    * 
    **/
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(title);
      dest.writeString(url);
      dest.writeString(thumbnail);
   }
   
   /**
    * Must be called on a parcel positioned where writeToParcel began, or the fields shift.
    */
   public void readFromParcel(Parcel in) {
      title = in.readString();
      url = in.readString();
      thumbnail = in.readString();
   }
   
   public static final Parcelable.Creator<S00PxPhoto> CREATOR = new Parcelable.Creator<S00PxPhoto>() {
      @Override
      public S00PxPhoto createFromParcel(Parcel in) {
         return new S00PxPhoto(in);
      }

      @Override
      public S00PxPhoto[] newArray(int size) {
         return new S00PxPhoto[size];
      }
   };
}

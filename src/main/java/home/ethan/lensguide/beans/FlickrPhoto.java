/*
 * Turns one JSON photo record into a Photo that carries a full-size URL and a thumbnail URL, both
 * built in the constructor from the id, secret, server and farm fields. Only the title and the two
 * URLs are kept. They travel through a Parcel in the fixed order that writeToParcel writes and the
 * Parcel constructor reads. That lets an instance go into an Intent or saved state and be rebuilt
 * by CREATOR.
 */
package home.ethan.lensguide.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo hosted on Flickr, built from one photo of a flickr.photos.search answer.
 */
public class FlickrPhoto extends Photo
{
    private String title;

    private String url;

    private String thumbnail;

    public FlickrPhoto(String id, String secret, String server, String farm, String title)
    {
        this.title = title;
        // The id and the secret are joined with an underscore, so the two size variants below
        // differ only in the suffix appended.
        String photo = "http://farm" + farm + ".staticflickr.com/" + server + "/" + id + "_" + secret;
        this.url = photo + ".jpg";
        // _q: the 150 x 150 square
        this.thumbnail = photo + "_q.jpg";
    }

    private FlickrPhoto(Parcel in)
    {
        title = in.readString();
        url = in.readString();
        thumbnail = in.readString();
    }

    public static FlickrPhoto fromJson(JSONObject json) throws JSONException
    {
        // id, secret, server and farm are required and throw JSONException when missing, while a
        // missing title becomes an empty string.
        return new FlickrPhoto(json.getString("id"), json.getString("secret"), json.getString("server"),
                json.getString("farm"), json.optString("title"));
    }

    @Override
    protected String getType()
    {
        return FLICKR_PHOTO;
    }

    @Override
    public String getPhotoUrl()
    {
        return url;
    }

    @Override
    public String getPhotoThumbnail()
    {
        return thumbnail;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /** In the order the Parcel constructor reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(thumbnail);
    }

    public static final Parcelable.Creator<FlickrPhoto> CREATOR = new Parcelable.Creator<FlickrPhoto>()
    {
        @Override
        public FlickrPhoto createFromParcel(Parcel in)
        {
            return new FlickrPhoto(in);
        }

        @Override
        public FlickrPhoto[] newArray(int size)
        {
            return new FlickrPhoto[size];
        }
    };
}

/*
 * Asks the api for a raw search answer, strips the JSONP wrapper around the JSON and turns each
 * entry of photos.photo into a FlickrPhoto. A null answer or a JSON error ends the load as a
 * failure through ListLoader.
 */
package home.ethan.lensguide.loader;

import android.content.Context;
import android.os.Messenger;

import home.ethan.lensguide.api.FlickrPhotoApi;
import home.ethan.lensguide.beans.FlickrPhoto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the api's Flickr search of the given type (FlickrPhotoApi.SEARCH_TAGS or SEARCH_FREE_TEXT)
 * and reads the photos of the answer.
 */
public class FlickrPhotoLoader extends ListLoader<FlickrPhoto>
{
    /** format=json answers "jsonFlickrApi({...})". */
    private static final String JSON_WRAPPER = "jsonFlickrApi(";

    private final FlickrPhotoApi api;
    private final int searchType;

    public FlickrPhotoLoader(Context context, FlickrPhotoApi api, Messenger messenger, int searchType)
    {
        super(context, messenger);
        this.api = api;
        this.searchType = searchType;
    }

    @Override
    protected List<FlickrPhoto> load() throws Exception
    {
        String json = api.performSearch(searchType);
        if (json == null)
        {
            return null;
        }
        // Trimming first lets the wrapper check see past leading whitespace. The substring then
        // keeps what lies between the 14-character prefix and the last closing parenthesis.
        json = json.trim();
        if (json.startsWith(JSON_WRAPPER))
        {
            json = json.substring(JSON_WRAPPER.length(), json.lastIndexOf(')'));
        }
        // a failed search ("stat":"fail") has no photos and so throws here
        JSONArray photos = new JSONObject(json).getJSONObject("photos").getJSONArray("photo");
        List<FlickrPhoto> list = new ArrayList<FlickrPhoto>();
        for (int i = 0; i < photos.length(); i++)
        {
            list.add(FlickrPhoto.fromJson(photos.getJSONObject(i)));
        }
        return list;
    }
}

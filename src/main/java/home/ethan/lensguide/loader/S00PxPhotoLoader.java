/*
 * Builds one search term and fetches the requested page of the 500px search as JSON. Each entry of
 * its photos array becomes an S00PxPhoto, and entries that fromJson rejects with null are dropped.
 * A null answer or malformed JSON fails the load through ListLoader.
 */
package home.ethan.lensguide.loader;

import android.content.Context;
import android.os.Messenger;
import android.text.TextUtils;

import home.ethan.lensguide.api.FiveHundredPXPhotoApi;
import home.ethan.lensguide.beans.S00PxPhoto;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of 500px photos matching the search tags and, when given, the keyword.
 */
public class S00PxPhotoLoader extends ListLoader<S00PxPhoto>
{
    private final String searchTags;
    private final String keyword;
    private final int page;

    public S00PxPhotoLoader(Context context, String searchTags, String keyword, Messenger messenger, int page)
    {
        super(context, messenger);
        this.searchTags = searchTags;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    protected List<S00PxPhoto> load() throws Exception
    {
        // With tags "nikon 50mm" and keyword "portrait" the term is "nikon 50mm portrait"; a null
        // or empty keyword leaves the tags alone.
        String term = TextUtils.isEmpty(keyword) ? searchTags : searchTags + " " + keyword;
        String json = FiveHundredPXPhotoApi.getPhotosFrom500px(getContext(), term, page);
        if (json == null)
        {
            return null;
        }
        JSONArray photos = new JSONObject(json).getJSONArray("photos");
        List<S00PxPhoto> list = new ArrayList<S00PxPhoto>();
        for (int i = 0; i < photos.length(); i++)
        {
            S00PxPhoto photo = S00PxPhoto.fromJson(photos.getJSONObject(i));
            // A rejected entry shrinks the page instead of failing it.
            if (photo != null)
            {
                list.add(photo);
            }
        }
        return list;
    }
}

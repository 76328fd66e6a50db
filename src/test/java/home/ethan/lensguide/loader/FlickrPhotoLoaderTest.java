/*
 * Tests that FlickrPhotoLoader runs a FlickrPhotoApi tag search for "canon" through the local
 * proxy and yields FlickrPhoto beans with photo and thumbnail URLs. It then checks that a photo
 * survives a Parcel round trip unchanged. Status 2 then 1 is sent on success.
 */
package home.ethan.lensguide.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;

import home.ethan.lensguide.api.FlickrPhotoApi;
import home.ethan.lensguide.beans.FlickrPhoto;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlickrPhotoLoaderTest
{
    @Test
    public void loadsTheTaggedPhotosMostInterestingFirst() throws Exception
    {
        WebStandInSupport.start();
        Context context = RuntimeEnvironment.getApplication();
        StatusCodes status = new StatusCodes();

        List<FlickrPhoto> photos = new FlickrPhotoLoader(context, new FlickrPhotoApi(context, "canon", 1),
                status.messenger, FlickrPhotoApi.SEARCH_TAGS).loadInBackground();

        assertEquals(5, photos.size());
        FlickrPhoto fox = photos.get(0);
        assertEquals("http://farm9.staticflickr.com/8265/8670012305_1a2b3c4d5e.jpg", fox.getPhotoUrl());
        // The thumbnail URL is the photo URL with _q added before the extension.
        assertEquals("http://farm9.staticflickr.com/8265/8670012305_1a2b3c4d5e_q.jpg", fox.getPhotoThumbnail());
        assertEquals(Arrays.asList(2, 1), status.received());

        // the full-size screen gets the photos through an intent
        Parcel parcel = Parcel.obtain();
        fox.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading; otherwise createFromParcel would read
        // past what was written.
        parcel.setDataPosition(0);
        FlickrPhoto copy = FlickrPhoto.CREATOR.createFromParcel(parcel);
        assertEquals(fox.getPhotoUrl(), copy.getPhotoUrl());
        assertEquals(fox.getPhotoThumbnail(), copy.getPhotoThumbnail());
        // isFlickr is true on the copy, so the parcel carries that flag as well as the two URLs.
        assertEquals(true, copy.isFlickr());
    }
}

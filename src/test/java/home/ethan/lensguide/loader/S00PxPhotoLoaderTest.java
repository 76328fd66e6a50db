/*
 * Tests S00PxPhotoLoader on a search for "canon 50mm" through the local proxy. With the "portrait"
 * keyword the tag search gives one photo, and with an empty keyword it gives two. Each photo
 * carries a full-size URL and a thumbnail URL.
 */
package home.ethan.lensguide.loader;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import home.ethan.lensguide.beans.S00PxPhoto;
import home.ethan.lensguide.testsupport.WebStandInSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class S00PxPhotoLoaderTest
{
    @Test
    public void searchesTheTagsWithTheKeywordWhenThereIsOne() throws Exception
    {
        WebStandInSupport.start();
        Context context = RuntimeEnvironment.getApplication();
        StatusCodes status = new StatusCodes();

        List<S00PxPhoto> portraits = new S00PxPhotoLoader(context, "canon 50mm", "portrait", status.messenger, 1)
                .loadInBackground();
        assertEquals(1, portraits.size());
        assertEquals("http://pcdn.500px.net/51000101/6c1f0e2d3a4b5c6d7e8f/4.jpg", portraits.get(0).getPhotoUrl());
        // Photo and thumbnail differ only in the last path part, 4.jpg against 2.jpg.
        assertEquals("http://pcdn.500px.net/51000101/6c1f0e2d3a4b5c6d7e8f/2.jpg", portraits.get(0).getPhotoThumbnail());
        assertEquals(Arrays.asList(2, 1), status.received());

        // "All" reaches the loader as no keyword
        assertEquals(2, new S00PxPhotoLoader(context, "canon 50mm", "", null, 0).loadInBackground().size());
    }
}

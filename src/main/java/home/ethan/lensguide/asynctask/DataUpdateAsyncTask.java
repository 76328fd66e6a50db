/*
 * Downloads the whole catalogue as a set of JSON lists and writes it into the local database in
 * one pass, off the main thread. doInBackground fetches each list in a fixed order, and each fetch
 * runs only if every earlier one returned a non-null list. When all twelve lists are present, it
 * saves them inside a single ORMLite transaction and then sends a change notification for the lens
 * content URI. Fetch helpers return null on any failure, and that null aborts the update before
 * anything is written. Only the shared context field links the helpers, the save calls and the
 * database helper.
 */
package home.ethan.lensguide.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import home.ethan.lensguide.beans.BodyType;
import home.ethan.lensguide.beans.Brand;
import home.ethan.lensguide.beans.Camera;
import home.ethan.lensguide.beans.Category;
import home.ethan.lensguide.beans.Designation;
import home.ethan.lensguide.beans.Extender;
import home.ethan.lensguide.beans.Flash;
import home.ethan.lensguide.beans.Lens;
import home.ethan.lensguide.beans.Mount;
import home.ethan.lensguide.beans.Review;
import home.ethan.lensguide.beans.ReviewSite;
import home.ethan.lensguide.beans.SensorSize;
import home.ethan.lensguide.database.LensGuideDatabaseHelper;
import home.ethan.lensguide.network.NetworkUtils;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs with no parameters, no progress values and no result; success or failure shows only in the
 * database contents and the log.
 */
public class DataUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Held for the life of the task and used for network calls, for every entity's save call and
     * to obtain the database helper, so it must be non-null before execute is called.
     */
    private Context context;
    private static final String TAG = "DataUpdateAsyncTask";
    public DataUpdateAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Each fetch starts only after the one before it returned a list, so one failed download
        // skips all later network calls and all database writes. Example: if getCategories returns
        // null, designations through sensor sizes are never requested and the stored data stays as
        // it was.
        final List<Mount> mounts = getMounts();
        if (mounts != null) {
            final List<Brand> brands = getBrands();
            if (brands != null) {
                final List<Category> categories = getCategories();
                if (categories != null) {
                    final List<Designation> designations = getDesignations();
                    if (designations != null) {
                        final List<Review> reviews = getReviews();
                        if (reviews != null) {
                            final List<ReviewSite> reviewSites = getReviewSites();
                            if (reviewSites != null) {
                                final List<Lens> lenses = getLenses();
                                if (lenses != null) {
                                    final List<Camera> cameras = getCameras();
                                    if (cameras != null) {
                                        final List<Flash> flashes = getFlashes();
                                        if (flashes != null) {
                                            final List<Extender> extenders = getExtenders();
                                            if (extenders != null) {
                                                final List<BodyType> bodyTypes = getBodyTypes();
                                                if (bodyTypes != null) {
                                                    final List<SensorSize> sensorSizes = getSensorSizes();
                                                    if (sensorSizes != null) {
                                                        // The connection source comes from this helper, and
                                                        // the transaction below runs on it, so the entity
                                                        // saves are meant to go through the same database.
                                                        final LensGuideDatabaseHelper.DiaphragmDatabaseHelper diaphragmDBHelper =
                                                                LensGuideDatabaseHelper.getDiaphragmDBHelper(context);
                                                        final ConnectionSource dataSource = diaphragmDBHelper.getConnectionSource();
                                                        try {
                                                            // Save all fetched data in a single transaction
                                                            TransactionManager.callInTransaction(dataSource, new Callable<Void>() {
                                                                @Override
                                                                public Void call() throws Exception {
                                                                    // Saves run in this order: mounts, brands,
                                                                    // categories, designations, reviews, review sites,
                                                                    // lenses, then body types and sensor sizes, then
                                                                    // cameras, flashes and extenders.
                                                                    for (Mount mount : mounts) {
                                                                        mount.save(context);
                                                                    }
                                                                    for (Brand brand : brands) {
                                                                        brand.save(context);
                                                                    }
                                                                    for (Category category : categories) {
                                                                        category.save(context);
                                                                    }
                                                                    for (Designation designation : designations) {
                                                                        designation.save(context);
                                                                    }
                                                                    for (Review review : reviews) {
                                                                        review.save(context);
                                                                    }
                                                                    for (ReviewSite reviewSite : reviewSites) {
                                                                        reviewSite.save(context);
                                                                    }
                                                                    for (Lens lens : lenses) {
                                                                        lens.save(context);
                                                                    }
                                                                    // Body types and sensor sizes are saved here, before
                                                                    // cameras, although they were fetched after cameras,
                                                                    // flashes and extenders.
                                                                    for (BodyType bodyType : bodyTypes) {
                                                                        bodyType.save(context);
                                                                    }
                                                                    for (SensorSize sensorSize : sensorSizes) {
                                                                        sensorSize.save(context);
                                                                    }
                                                                    for (Camera camera : cameras) {
                                                                        camera.save(context);
                                                                    }
                                                                    for (Flash flash : flashes) {
                                                                        flash.save(context);
                                                                    }
                                                                    for (Extender extender : extenders) {
                                                                        extender.save(context);
                                                                    }
                                                                    // Callable needs a return value, and Void allows
                                                                    // only null.
                                                                    return null;
                                                                }
                                                            });
                                                            // Reached only after the transaction commits, so
                                                            // observers of the lens URI are not told of a change
                                                            // that was rolled back.
                                                            LensGuideDatabaseHelper.notifyChange(context, Lens.CONTENT_URI);
                                                        } catch (SQLException e) {
                                                            // A failed transaction is only logged; the task
                                                            // still finishes normally with no sign of the
                                                            // failure to the caller.
                                                            Log.e(TAG, e.getMessage(), e);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // AsyncTask<Void, Void, Void> needs a return value, so null is returned whether the update
        // succeeded or failed.
        return null;
    }

    /**
     * Unlike the Gson-based helpers, this reads the array element by element and unwraps each
     * entry before building a Lens from it.
     */
    private List<Lens> getLenses() {
        List<Lens> returnValue = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/lens.json");
            Log.i(TAG, "Response is " + response);
            returnValue = new ArrayList<>();
            final JsonParser jsonParser = new JsonParser();
            // The response must be a top-level JSON array; an object, a non-JSON body or a null
            // response throws, and the catch turns that into a null result.
            final JsonArray lensArray = jsonParser.parse(response).getAsJsonArray();
            for (int index = 0; index < lensArray.size(); index++) {
                final JsonObject lensObject = lensArray.get(index).getAsJsonObject();
                // Each array element is an object whose "len" member holds the lens data, not the
                // lens fields themselves.
                final Lens lens = Lens.fromJSON(lensObject.get("len"));
                // Entries for which fromJSON returns null are dropped without a log message.
                // Example: an array of 3 entries where one yields null gives a list of 2 lenses,
                // and the update goes on.
                if (lens != null) {
                    returnValue.add(lens);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // Clears any partly filled list, so the caller sees either every entry or null and
            // never a prefix of the array.
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Same element-by-element parsing as getLenses, but each entry's data sits under the "camera"
     * member.
     */
    private List<Camera> getCameras() {
        List<Camera> returnValue = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/cameras.json");
            Log.i(TAG, "Response is " + response);
            returnValue = new ArrayList<>();
            final JsonParser jsonParser = new JsonParser();
            final JsonArray cameraArray = jsonParser.parse(response).getAsJsonArray();
            for (int index = 0; index < cameraArray.size(); index++) {
                final JsonObject cameraObject = cameraArray.get(index).getAsJsonObject();
                // An entry without a "camera" member passes null to fromJSON; whatever
                // Camera.fromJSON does with that decides whether the entry is skipped or the whole
                // list fails.
                Camera camera = Camera.fromJSON(cameraObject.get("camera"));
                if (camera != null) {
                    returnValue.add(camera);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // Any exception from the network call or from parsing any element discards the whole
            // camera list.
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Parses each array element's "flash" member into a Flash; a null from fromJSON skips that
     * entry, and any exception makes the method return null.
     */
    private List<Flash> getFlashes() {
        List<Flash> returnValue = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/flashes.json");
            Log.i(TAG, "Response is " + response);
            returnValue = new ArrayList<>();
            final JsonParser jsonParser = new JsonParser();
            final JsonArray flashArray = jsonParser.parse(response).getAsJsonArray();
            for (int index = 0; index < flashArray.size(); index++) {
                final JsonObject flashObject = flashArray.get(index).getAsJsonObject();
                Flash flash = Flash.fromJSON(flashObject.get("flash"));
                if (flash != null) {
                    returnValue.add(flash);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Parses each array element's "extender" member into an Extender, with the same skip-on-null
     * and null-on-exception rules as the other hand-parsed lists.
     */
    private List<Extender> getExtenders() {
        List<Extender> returnValue = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/extenders.json");
            // The list is created before parsing begins, so an exception thrown by the parse
            // leaves a partial list behind; the reset in the catch is what stops that list being
            // returned.
            returnValue = new ArrayList<>();
            Log.i(TAG, "Response is " + response);
            final JsonParser jsonParser = new JsonParser();
            final JsonArray extenderArray = jsonParser.parse(response).getAsJsonArray();
            for (int index = 0; index < extenderArray.size(); index++) {
                final JsonObject extenderObject = extenderArray.get(index).getAsJsonObject();
                Extender extender = Extender.fromJSON(extenderObject.get("extender"));
                if (extender != null) {
                    returnValue.add(extender);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Parses each array element's "review" member into a Review; entries that produce null are
     * skipped and any exception gives null.
     */
    private List<Review> getReviews() {
        List<Review> returnValue = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/reviews.json");
            Log.i(TAG, "Response is " + response);
            returnValue = new ArrayList<>();
            final JsonParser jsonParser = new JsonParser();
            final JsonArray reviewArray = jsonParser.parse(response).getAsJsonArray();
            for (int index = 0; index < reviewArray.size(); index++) {
                final JsonObject reviewObject = reviewArray.get(index).getAsJsonObject();
                Review review = Review.fromJSON(reviewObject.get("review"));
                if (review != null) {
                    returnValue.add(review);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Lets Gson map the whole response straight onto ReviewSite objects, so the JSON array's
     * elements must carry the bean's fields directly, with no wrapper member.
     */
    private List<ReviewSite> getReviewSites() {
        List<ReviewSite> reviewSites = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/review_sites.json");
            Log.i(TAG, "Response is " + response);
            final GsonBuilder gsonb = new GsonBuilder();
            final Gson gson = gsonb.create();
            // The anonymous TypeToken subclass keeps the generic element type at runtime; without
            // it Gson would not know to build ReviewSite objects for the list's elements.
            final Type collectionType = new TypeToken<ArrayList<ReviewSite>>() {
            }.getType();

            // The result is whatever Gson returns for the response, and doInBackground treats only
            // a null result as failure.
            reviewSites = gson.fromJson(response, collectionType);
        } catch (Exception e) {
            // The catch does not reset the variable, but it is still null here, because an
            // exception in the network call or in fromJson stops the assignment from happening.
            Log.e(TAG, e.getMessage(), e);
        }
        return reviewSites;
    }

    /**
     * Deserialises the designations list with Gson and returns null if the download or the mapping
     * throws.
     */
    private List<Designation> getDesignations() {
        List<Designation> designations = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/designations.json");
            Log.i(TAG, "Response is " + response);
            final GsonBuilder gsonb = new GsonBuilder();
            final Gson gson = gsonb.create();
            final Type collectionType = new TypeToken<ArrayList<Designation>>() {
            }.getType();

            designations = gson.fromJson(response, collectionType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return designations;
    }

    /**
     * Deserialises the brands list with Gson; the second fetch in the chain, run only after mounts
     * arrived.
     */
    private List<Brand> getBrands() {
        List<Brand> brands = null;
        try {
            // Unlike the other helpers, the response body is not logged here before parsing.
            String response = getResponseFromNetwork("http://catalog-data.example/brands.json");
            final GsonBuilder gsonb = new GsonBuilder();
            final Gson gson = gsonb.create();
            final Type collectionType = new TypeToken<ArrayList<Brand>>() {
            }.getType();

            brands = gson.fromJson(response, collectionType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return brands;
    }

    /**
     * Deserialises the mounts list with Gson; as the first fetch in the chain, a null here stops
     * the whole update before any other request is made.
     */
    private List<Mount> getMounts() {
        List<Mount> mounts = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/mounts.json");
            Log.i(TAG, "Response is " + response);
            final GsonBuilder gsonb = new GsonBuilder();
            final Gson gson = gsonb.create();
            final Type collectionType = new TypeToken<ArrayList<Mount>>() {
            }.getType();

            mounts = gson.fromJson(response, collectionType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return mounts;
    }

    /**
     * Deserialises the categories list with Gson, returning null when the network call or the
     * mapping throws.
     */
    private List<Category> getCategories() {
        List<Category> categories = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/categories.json");
            Log.i(TAG, "Response is " + response);
            final GsonBuilder gsonb = new GsonBuilder();
            final Gson gson = gsonb.create();
            final Type collectionType = new TypeToken<ArrayList<Category>>() {
            }.getType();

            categories = gson.fromJson(response, collectionType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return categories;
    }

    /**
     * Deserialises the body types list with Gson; it is fetched after cameras but saved before
     * them in the transaction.
     */
    private List<BodyType> getBodyTypes() {
        List<BodyType> bodyTypes = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/body_types.json");
            Log.i(TAG, "Response is " + response);
            final GsonBuilder gsonb = new GsonBuilder();
            final Gson gson = gsonb.create();
            final Type collectionType = new TypeToken<ArrayList<BodyType>>() {
            }.getType();

            bodyTypes = gson.fromJson(response, collectionType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return bodyTypes;
    }

    /**
     * Deserialises the sensor sizes list with Gson; it is the last fetch, so a null here throws
     * away eleven lists that were already downloaded.
     */
    private List<SensorSize> getSensorSizes() {
        List<SensorSize> sensorSizes = null;
        try {
            String response = getResponseFromNetwork("http://catalog-data.example/sensor_sizes.json");
            Log.i(TAG, "Response is " + response);
            final GsonBuilder gsonb = new GsonBuilder();
            final Gson gson = gsonb.create();
            final Type collectionType = new TypeToken<ArrayList<SensorSize>>() {
            }.getType();

            sensorSizes = gson.fromJson(response, collectionType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return sensorSizes;
    }

    /**
     * Every fetch goes through this one GET call with null as the third argument, and any
     * exception it throws is caught by the calling helper, never here.
     */
    private String getResponseFromNetwork(String address) throws Exception {
        return NetworkUtils.getResponse(context, address, null, NetworkUtils.METHOD_GET);
    }
}

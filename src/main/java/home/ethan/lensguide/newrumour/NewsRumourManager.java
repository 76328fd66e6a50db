/*
 * Holds fixed feed URL lists set up once in a static block: a per-mount map of rumour feeds and
 * one shared list of general photography news feeds. Both getters hand back the stored lists
 * themselves, not copies, so a caller's changes are seen by every later caller.
 */
package home.ethan.lensguide.newrumour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsRumourManager {

    private static final String TAG = "NewsRumourManager";

    /**
     * Keyed by the same strings as MountManager's mount names; a name without an entry, such as
     * "Canon M", makes getRumoursFeed return null.
     */
    private static HashMap<String, List<String>> rumours = new HashMap<String, List<String>>();
    private static List<String> news = new ArrayList<String>();

    public static List<String> getRumoursFeed(String mount) {

        return rumours.get(mount);
    }

    public static List<String> getNewsFeed(){
        return news;
    }

    static {
        // Initialise this once only
        List<String> list;

        list = new ArrayList<String>();
        list.add("http://www.canonrumors.com/feed/");
        list.add("http://www.canonwatch.com/feed/");
        rumours.put("Canon", list);

        list = new ArrayList<String>();
        list.add("http://feeds.feedburner.com/NikonRumors?format=xml");
        rumours.put("Nikon", list);

        list = new ArrayList<String>();
        list.add("http://www.sonyalpharumors.com/feed/");
        rumours.put("Sony A-Mount", list);

        list = new ArrayList<String>();
        list.add("http://www.43rumors.com/feed/");
        rumours.put("Micro Four Thirds", list);

        list = new ArrayList<String>();
        list.add("http://www.fujirumors.com/feed/");
        rumours.put("Fujifilm X", list);

        news.add("http://feeds.feedburner.com/DigitalPhotographySchool");
        news.add("http://feeds2.feedburner.com/PhotopreneurBlog");
        news.add("http://feeds.popphoto.com/c/34565/f/638487/index.rss");
    }
}

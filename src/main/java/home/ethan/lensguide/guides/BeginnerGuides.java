/*
 * Holds a fixed list of beginner reading articles, built once in a static block when the class is
 * first loaded and handed out by getArticles.
 */
package home.ethan.lensguide.guides;

import home.ethan.lensguide.beans.Article;

import java.util.ArrayList;
import java.util.List;

public class BeginnerGuides {

    /**
     * Filled only by the static block, and the order of the add calls is the order of the list.
     */
    private static List<Article> beginnerGuides = new ArrayList<Article>();

    /**
     * Returns the shared list itself, not a copy, so any change a caller makes is seen by every
     * other caller.
     */
    public static List<Article> getArticles() {
        return beginnerGuides;
    }

    static {
        // Each entry passes three strings, which read as a title, a short source label and a web
        // address.
        beginnerGuides.add(new Article("Should you buy a DSLR or Compact?", "camera.labs", "http://www.cameralabs.com/features/DSLR_or_compact/should_you_buy_a_DSLR.shtml"));
        beginnerGuides.add(new Article("DSLR or Mirrorless camera, which one for beginners?", "digital.rev", "http://www.digitalrev.com/article/dslr-or-mirrorless-camera-which/NTE4NzMxNDM_A"));
        beginnerGuides.add(new Article("Can a small mirrorless camera replace a DSLR?", "stevehuff.photo", "http://www.stevehuffphoto.com/2012/06/30/can-a-small-mirrorless-camera-replace-a-dlr/"));
        beginnerGuides.add(new Article("The Ultimate Guide for Buying Your First Digital SLR",
                "photo.tuts", "http://photo.tutsplus.com/articles/the-ultimate-guide-for-buying-your-first-digital-slr/"));
        beginnerGuides.add(new Article("Items to consider when choosing your first DSLR Camera", "digital.photography.school",
                "http://digital-photography-school.com/items-to-consider-when-choosing-your-first-dslr-camera"));
        beginnerGuides.add(new Article("How to buy your first DSLR. The guide", "itheseeker.blogspot", "http://itheseeker.blogspot.sg/2013/01/how-to-buy-your-first-dslr-guide.html"));
        beginnerGuides.add(new Article("Mirrorless cameras buying guide", "neo.camera", "http://www.neocamera.com/guide_mirrorless_buying.php"));
        beginnerGuides.add(new Article("Best mirrorless cameras", "camera.labs", "http://www.cameralabs.com/buyers_guide/mirrorless/best_mirrorless_camera.shtml"));
    }

    private static final String TAG = "BeginnerGuide";
}

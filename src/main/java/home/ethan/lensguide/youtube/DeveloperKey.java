package home.ethan.lensguide.youtube;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */
public class DeveloperKey {
    /**
     * Compile-time constant: referencing classes inline it, so recompile them after changing it.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_DEVELOPER_KEY";
}

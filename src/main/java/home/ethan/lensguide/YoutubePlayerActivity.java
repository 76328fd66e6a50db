/*
 * Shows a YouTube player whose video id arrives as an Intent extra under VIDEO_ID. onCreate
 * inflates the layout and starts the player's initialization with the developer key, passing this
 * activity as the listener. The player then calls back once: success loads the video, and failure
 * logs the result and closes the screen.
 */
package home.ethan.lensguide;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import home.ethan.lensguide.youtube.DeveloperKey;

/**
 * Plays the YouTube review whose id is passed under VIDEO_ID.
 */
public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener
{
    private static final String TAG = "YoutubePlayerActivity";

    public static final String VIDEO_ID = "video_id";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player);
        ((YouTubePlayerView) findViewById(R.id.youtube_view)).initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
    {
        // A restored player keeps the video it already had, so the extra is loaded only on a fresh
        // start.
        if (!wasRestored)
        {
            player.loadVideo(getIntent().getStringExtra(VIDEO_ID));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
    {
        Log.e(TAG, "YouTube player failed: " + result);
        finish();
    }
}

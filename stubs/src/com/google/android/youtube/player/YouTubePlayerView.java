// Stand-in for the YouTube Android Player API's com.google.android.youtube.player
// .YouTubePlayerView (not served): an empty view whose player plays nothing and only keeps the
// last video id it was given.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider
{
    public static class Player implements YouTubePlayer
    {
        private String videoId;

        @Override
        public void loadVideo(String videoId)
        {
            this.videoId = videoId;
        }

        @Override
        public void cueVideo(String videoId)
        {
            this.videoId = videoId;
        }

        public String getVideoId()
        {
            return videoId;
        }
    }

    public YouTubePlayerView(Context context)
    {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener)
    {
        listener.onInitializationSuccess(this, new Player(), false);
    }
}

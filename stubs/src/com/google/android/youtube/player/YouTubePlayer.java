// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer
// (not served).
package com.google.android.youtube.player;

public interface YouTubePlayer
{
    void loadVideo(String videoId);

    void cueVideo(String videoId);

    interface Provider
    {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener
    {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

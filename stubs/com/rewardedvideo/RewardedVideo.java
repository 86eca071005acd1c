// Stand-in for a rewarded-video ad network: it always has a video, which "plays" at once to its end.
package com.rewardedvideo;

public final class RewardedVideo {

    public static boolean hasVideoAd() {
        return true;
    }

    public static void show(Runnable onRewarded) {
        onRewarded.run();
    }
}

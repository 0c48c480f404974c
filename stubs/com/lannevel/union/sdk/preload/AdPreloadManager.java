// Stand-in for the SDK's waterfall preloader, which loads the next ads from the networks and is
// not part of this project: it keeps and logs each slot it is asked to preload.
package com.lannevel.union.sdk.preload;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.ArrayList;
import java.util.List;

public final class AdPreloadManager {
    private static final AdPreloadManager instance = new AdPreloadManager();
    public final List<UnionAdSlot> preloadedSlots = new ArrayList<>();

    private AdPreloadManager() {
    }

    public static AdPreloadManager getInstance() {
        return instance;
    }

    public void preloadDrawAdWf(UnionAdSlot slot) {
        preloadedSlots.add(slot);
        BLogger.d("UAD_LOG", "preload draw ad, scene " + (slot != null ? slot.getScene() : -1));
    }
}

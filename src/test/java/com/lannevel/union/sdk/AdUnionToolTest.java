/*
 * Without calling init itself, expects AdUnionTool and the adx AdTool to hold the Application and
 * the tracker to hold the running activity. Pausing and stopping leave that activity in place;
 * only destroying it clears the tracker.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdUnionToolTest extends DrawVideoAdTestBase {

    @Test
    public void initGivesApplicationContextAndTracksActivityInFront() {
        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, AdUnionTool.getAdTool().getContext());
        assertSame(application, AdTool.getAdTool().getContext());
        assertSame(activity, UnionActivityUtils.getInstance().getCurrentActivity());

        activityController.pause().stop().destroy();
        assertNull(UnionActivityUtils.getInstance().getCurrentActivity());
    }
}

/*
 * Checks App's watch list rules for a user logged in as "parent" with three watches, w3 current.
 * Each change must also reach the preference keyed by the login name and UserWatchConfigStore.
 */
package com.cydetra.business.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.storage.UserWatchConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The app's rules for the user's watch list, kept in the real stores.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWatchListTest {

    private App app;

    @Before
    public void loggedInWithThreeWatches() {
        app = App.getInstance();
        LoginUserStorage user = new LoginUserStorage();
        user.setLoginUserName("parent");
        app.setLoginUser(user);
        app.setWatchList(Arrays.asList(watch("w1", "one"), watch("w2", "two"), watch("w3", "three")));
        // The current watch is a separate object from the list's w3, equal only by id.
        app.setCurrentWatch(watch("w3", "three"));
    }

    @Test
    public void removingAWatchMakesTheFirstRemainingOneCurrent() {
        // Although w3was current, removing w1 makes w2, the first remaining watch, current in
        // memory, in the preference and as the store's default.
        app.removeWatchById("w1");

        assertEquals(2, app.getWatchList().size());
        assertEquals("w2", app.getCurrentWatch().getWatchId());
        assertEquals("w2", app.getPref("parent"));
        assertEquals("w2", new UserWatchConfigStore(app).getDefaultWatch().getWatchId());
    }

    @Test
    public void removingTheLastWatchClearsTheCurrentOne() {
        app.removeWatchById("w1");
        app.removeWatchById("w2");
        app.removeWatchById("w3");

        // With no watch left, the list becomes null rather than empty, and the preference holds an
        // empty string.
        assertNull(app.getWatchList());
        assertNull(app.getCurrentWatch());
        assertEquals("", app.getPref("parent"));
    }

    @Test
    public void updatingTheCurrentWatchReplacesItInTheListAndAsCurrent() {
        app.updateWatch(watch("w3", "renamed"));
        // An update for w9, which is absent from the list, adds nothing, so the size stays 3.
        app.updateWatch(watch("w9", "unknown"));

        assertEquals(3, app.getWatchList().size());
        assertEquals("renamed", app.getWatchList().get(2).getDevname());
        assertEquals("renamed", app.getCurrentWatch().getDevname());
        assertEquals("renamed", new UserWatchConfigStore(app).getWatches()[2].getDevname());
    }

    private static WatchsStorage watch(String id, String name) {
        WatchsStorage watch = new WatchsStorage();
        watch.setWatchId(id);
        watch.setDevname(name);
        return watch;
    }
}

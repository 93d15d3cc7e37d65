/*
 * Checks under Robolectric that the created application is App and that SplashActivity comes up,
 * and that when no gateway answers, the app reports exactly one failure within two seconds.
 */
package com.im.bm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.im.bm.AppDriver;
import com.im.bm.db.BmUserCache;
import com.im.bm.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The start: Robolectric makes the manifest's App (its onCreate must not throw) and the launcher
 * screen comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndShowsTheSplashScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.mApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void aGatewayThatCannotBeReachedIsAskedAgainOnlyAfterAPause() throws Exception {
        int closed;
        // Binding port 0 yields a free port, and closing the socket right away leaves a port where
        // nothing listens, so connections to it are refused.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        // The static ports are saved so the finally block can restore them for later tests.
        int shortLinkPort = App.SHORT_LINK_PORT;
        int[] longLinkPorts = App.LONG_LINK_PORTS;
        System.setProperty("imlib.host", "127.0.0.1");
        App.SHORT_LINK_PORT = closed;
        App.LONG_LINK_PORTS = new int[] {closed};
        BmUserCache.getInstance().refreshToken("a token");
        try {
            App.mApp.initMars();
            // Exactly one toast is expected in these two seconds, so a retry with no pause would
            // show up as a second one.
            AppDriver.sleep(2000);
            assertEquals(1, ShadowToast.shownToastCount());   // each failed refresh says so
        } finally {
            System.clearProperty("imlib.host");
            App.SHORT_LINK_PORT = shortLinkPort;
            App.LONG_LINK_PORTS = longLinkPorts;
            AppDriver.forgetUser();
        }
    }
}

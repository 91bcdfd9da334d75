package com.Pelrotix.Pelrotix.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen template screen (nothing in the app starts it, so it runs as its own screen): shortly after it
 * opens the system UI hides; a tap on the content brings the system UI and the controls back; after three seconds
 * without a touch they hide again.
 */
@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    /** The status and navigation bars are hidden. */
    private static boolean Hidden(FullscreenActivity screen) {
        View content = screen.findViewById(R.id.fullscreen_content);
        return (content.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION))
                == (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private static boolean WindowFullscreen(FullscreenActivity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void systemUiHidesShowsOnTapAndHidesAgain() {
        Host host = new Host();
        FullscreenActivity screen = host.launch(FullscreenActivity.class);
        View controls = screen.findViewById(R.id.fullscreen_content_controls);
        assertTrue(host.WaitUntil(() -> Hidden(screen), 2000));
        assertTrue(WindowFullscreen(screen));
        assertTrue(controls.getHeight() > 0);
        assertEquals(controls.getHeight(), controls.getTranslationY(), 0.5f);

        host.Click("fullscreen_content");
        assertFalse(Hidden(screen));
        assertFalse(WindowFullscreen(screen));
        host.Pump(500);
        assertEquals(0f, controls.getTranslationY(), 0.5f);

        assertTrue(host.WaitUntil(() -> Hidden(screen), 5000));
        assertTrue(WindowFullscreen(screen));
    }
}

package br.com.bellalio.wifi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

/**
 * A playback request opens the video-ad screen; the (stand-in) video plays through, the listener
 * hears it playing and finished, the screen closes and the video counts as watched.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVideoActivityTest {

    @Test
    public void requestedVideoPlaysThroughAndTheScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        AdVideoManager.getInstance(app).requestPlayback(new OnStatusVideoChange() {
            @Override public void onPlaying() { events.add("playing"); }
            @Override public void onPaused() { events.add("paused"); }
            @Override public void onFinished() { events.add("finished"); }
            @Override public void onStopped() { events.add("stopped"); }
            @Override public void onDismissed() { events.add("dismissed"); }
        });

        AdVideoActivity activity = Robolectric.buildActivity(AdVideoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("playing", "finished"), events);
        assertTrue(activity.isFinishing());
        assertTrue(new SharedPreferencesWrapper(app).getPreferences().getLong(
                SharedPreferencesWrapper.mobiwifiPreference.LAST_TIME_VIDEO_WAS_SHOWED.getId(), 0) > 0);
    }
}

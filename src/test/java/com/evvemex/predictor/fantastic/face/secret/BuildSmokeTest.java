/*
 * Starts the app under Robolectric and checks that the application class is MyApplication and that
 * resources load. The colour read by its name must equal the colour read by the fixed id.
 */
package com.evvemex.predictor.fantastic.face.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appRunsWithItsManifestAndResources() {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(ContextCompat.getColor(MyApplication.Companion.getInstance(), R.color.status_bar_color),
                ContextCompat.getColor(MyApplication.Companion.getInstance(), 0x7F060109));
    }
}

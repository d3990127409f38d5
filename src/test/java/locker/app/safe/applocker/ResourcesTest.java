package locker.app.safe.applocker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt builds are the ones Robolectric reads. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appNameResolvesThroughBuiltResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("App Locker", context.getString(R.string.app_name));
    }
}

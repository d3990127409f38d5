package app.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The region rule behind the launch's privacy sheet, beyond the EU and other countries the launch
 * test covers.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyHelperTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void chineseUiShowsThePolicyAndAnUnknownCountryDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        // A country with no three-letter code cannot be matched: no sheet.
        Locale.setDefault(new Locale("en", "XZ"));
        assertFalse(PrivacyPolicyHelper.shouldShowPolicy(context));
        // A Chinese UI shows it whatever the country.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        Locale.setDefault(Locale.US);
        assertTrue(PrivacyPolicyHelper.shouldShowPolicy(context));
    }
}

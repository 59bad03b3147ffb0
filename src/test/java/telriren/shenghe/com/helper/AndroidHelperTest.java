/*
 * Robolectric tests of AndroidHelper's device queries on a freshly set-up Activity. The brand
 * follows Build's manufacturer. The safe inset is empty when there is no display cutout or no
 * activity. Each vendor notch check is false unless its feature or system property is set, and the
 * notch sizes come from named framework dimensions.
 */
package telriren.shenghe.com.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {

    private final AndroidHelper helper = AndroidHelper.instance();
    /**
     * JUnit creates a new test object for each test, so each test gets its own activity; the
     * feature and property set in one test are not shared through this field.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void brandAndSafeInset() {
        // ShadowBuild changes the manufacturer that the helper reads as the brand.
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals("Xiaomi", helper.GetDeviceBrand());
        // no display cutout on this device
        assertEquals("", helper.GetSafeInset(activity));
        assertEquals("", helper.GetSafeInset(null));
    }

    @Test
    public void vendorNotchChecksAreFalseWithoutTheVendorClassOrFeature() {
        assertFalse(helper.HWHaveNotchInScreen(activity));
        assertEquals(0, helper.HWGetNotchSize(activity));
        assertFalse(helper.OppoHaveNotchInScreen(activity));
        assertFalse(helper.VivoHaveNotchInScreen(activity));
        assertFalse(helper.MiuiHaveNotchInScreen(activity));
        assertFalse(helper.MZHaveNotchInScreen(activity));
    }

    @Test
    public void vendorNotchChecksFollowTheFeatureAndProperty() {
        // Declaring the vendor's screen feature in the shadow package manager is enough to turn
        // the Oppo check true.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(helper.OppoHaveNotchInScreen(activity));
        // Setting the "ro.miui.notch" property to "1" turns the MIUI check true.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(helper.MiuiHaveNotchInScreen(activity));
    }

    @Test
    public void notchSizesComeFromTheNamedDimen() {
        // The status-bar height is looked up by name in the "android" package; MiuiGetNotchSize
        // must return the same pixel size.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, helper.MiuiGetNotchSize(activity));
        // "fringe_height" exists only on that vendor's framework
        assertEquals(0, helper.MZGetNotchSize(activity));
    }
}

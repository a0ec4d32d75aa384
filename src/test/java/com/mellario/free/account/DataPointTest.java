/*
 * Checks the data points the plug-in reports to FreeSkySdk by reading its dataPoints list
 * directly; each point is a list of four strings. The first test reads entry 0 without clearing
 * the list, while the other two clear it before acting.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.mellario.freesky.FreeSkySdk;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataPointTest extends HostTestCase {

    /** A host app without the "mellario_a" asset. */
    public static final class BareHost extends Activity {
        @Override
        public AssetManager getAssets() {
            // The system AssetManager holds only framework assets, so none of the host app's own
            // assets can be opened.
            return Resources.getSystem().getAssets();
        }
    }

    private final List<List<String>> points = FreeSkySdk.getInstance().dataPoints;

    @Test
    public void hostAssetIsSentAsTheSuiteDataPoint() {
        assertEquals(Arrays.asList("MpPcSuite", "example-pcsuite-01", "", ""), points.get(0));
    }

    @Test
    public void hostWithoutTheAssetSendsNothing() {
        // The list belongs to the SDK singleton, so it is emptied before the step under test.
        points.clear();
        Activity bare = Robolectric.buildActivity(BareHost.class).setup().get();

        new FreeAccountReal().setConstructorParams(bare, (code, skyId, token, name) -> { });

        assertTrue(points.isEmpty());
    }

    @Test
    public void resultsWithALabelAreSent() {
        points.clear();
        Dialog dialog = login(2);
        click(dialog.findViewById(4098), "关闭");

        // Closing the dialog yields at least two points: first Land_First with the version label
        // and "0", then one named Land_bake.
        assertEquals(Arrays.asList("Land_First", "freeaccount_V2.107", "0", ""), points.get(0));
        assertEquals("Land_bake", points.get(1).get(0));
    }
}

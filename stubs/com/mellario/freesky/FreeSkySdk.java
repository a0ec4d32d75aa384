// Stand-in for the host game SDK that loads the plug-in (not part of the plug-in): it keeps the
// data points it is given, so a host or a test can see them.
package com.mellario.freesky;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FreeSkySdk {

    private static final FreeSkySdk instance = new FreeSkySdk();

    /** Each data point as {key, value, extra1, extra2}, oldest first. */
    public final List<List<String>> dataPoints = new ArrayList<List<String>>();

    public static FreeSkySdk getInstance() {
        return instance;
    }

    public void setDataPoint(Context ctx, String key, String value, String extra1, String extra2) {
        dataPoints.add(Arrays.asList(key, value, extra1, extra2));
    }
}

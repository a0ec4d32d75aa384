package com.mellario.free.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void loginOpensTheLoginDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeAccountReal account = new FreeAccountReal();
        account.setConstructorParams(activity, (code, skyId, token, name) -> { });
        account.login(2);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(4098));
    }
}

/*
 * Checks that login(2) shows a dialog holding the login page 4098, the page the other tests type
 * into.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends HostTestCase {

    @Test
    public void loginOpensTheLoginDialog() {
        Dialog dialog = login(2);

        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(4098));
    }
}

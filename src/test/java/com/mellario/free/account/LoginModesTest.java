/*
 * Covers the login modes. Mode 1 returns the current account silently or fails with code 1. Mode 3
 * shows an AutoLoginDialog that logs in with the newest history account or yields to the login
 * view. Closing the mode 2 dialog allows another login.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ViewFlipper;

import com.mellario.free.account.core.Position;
import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.login.AccountStore;
import com.mellario.free.account.ui2.AutoLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginModesTest extends HostTestCase {

    @Test
    public void silentLoginGivesTheCurrentAccount() {
        server.addUser("alice", "secret1", null);
        Object[] signedIn = signIn("alice", "secret1");

        account.login(1);

        // Silent login repeats the sign-in's result array element for element.
        assertArrayEquals(signedIn, awaitResult(0));
    }

    @Test
    public void silentLoginWithoutAnAccountFails() {
        account.login(1);

        // Failure carries code 1, skyId 0 and an empty token and name, and a later dialog still
        // holds page 4101.
        assertArrayEquals(new Object[] { 1, 0L, "", "" }, awaitResult(1));
        assertTrue(login(2).findViewById(4101) != null);
    }

    @Test
    public void autoLoginCountsDownAndLogsInWithTheFirstHistoryAccount() {
        long skyId = server.addUser("alice", "secret1", null);
        // Only history is saved and no sign-in happens, so the auto login has no current account.
        saveHistory("alice", "secret1");

        Dialog dialog = login(3);
        assertTrue(dialog instanceof AutoLoginDialog);

        // Waits out the countdown. The asserted skyId is the server's, not the 1 saved with the
        // history entry.
        Object[] result = awaitResult(0);
        assertEquals(skyId, result[1]);
        assertEquals("alice", result[3]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoLoginTakesTheLatestLogin() {
        server.addUser("alice", "secret1", null);
        server.addUser("bobby", "secret2", null);
        signIn("alice", "secret1");
        signIn("bobby", "secret2");
        // Clearing the current account sends login(3) to history, where the second sign-in is the
        // newest entry.
        AccountState.currentAccount = null; // as in a new session of the game

        login(3);

        assertEquals("bobby", awaitResult(0)[3]);
    }

    @Test
    public void switchAccountOpensTheLoginViewInstead() {
        saveHistory("alice", "secret1");
        Dialog auto = login(3);

        // Clicks the switch-account text found anywhere in the auto dialog's window.
        click(auto.getWindow().getDecorView(), "切换账号");

        assertFalse(auto.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(auto, dialog);
        assertTrue(dialog.findViewById(4098) != null);
    }

    @Test
    public void autoLoginWithoutHistoryOpensTheMainView() {
        Dialog dialog = login(3);

        ViewFlipper flipper = (ViewFlipper) dialog.findViewById(4101).getParent();
        idle();
        // Once the looper idles, the flipper shows page 4101.
        assertEquals(4101, flipper.getCurrentView().getId());
    }

    @Test
    public void closingTheDialogLetsTheHostLogInAgain() {
        Dialog first = login(2);
        // Tapping the close text on the login page dismisses the dialog, and the next login(2)
        // builds a new one.
        click(first.findViewById(4098), "关闭");
        assertFalse(first.isShowing());

        Dialog second = login(2);
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    private void saveHistory(String name, String password) {
        AccountInfo info = new AccountInfo();
        info.setSkyId(1);
        info.setUserName(name);
        info.setHeadImage(password.getBytes());
        // POS_BEGIN puts the entry first in history, the entry that auto login takes.
        AccountStore.saveAccount(activity, info, Position.POS_BEGIN);
    }
}

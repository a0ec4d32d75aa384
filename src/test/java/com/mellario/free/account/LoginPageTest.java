/*
 * Drives the login page 4098 against the server. A right password returns code 0 with a token,
 * closes the dialog, and saves the name both in history and in an encoded file. A wrong password,
 * a short name or a stopped server each produce a toast and leave the page usable.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.login.AccountStore;
import com.mellario.free.account.ui2.AccountPanel;
import com.mellario.free.account.util.PayloadCodec;
import com.mellario.freesky.FreeSkySdk;
import com.mellario.freesky.basic.FsSdkBasic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest extends HostTestCase {

    /**
     * Fills name field 100 and password field 200 and presses button 300, returning without
     * waiting for a result.
     */
    private View loginPage(String name, String password) {
        View page = login(2).findViewById(4098);
        type(page, 100, name);
        type(page, 200, password);
        page.findViewById(300).performClick();
        return page;
    }

    @Test
    public void passwordLoginReachesTheHostAndIsRemembered() {
        long skyId = server.addUser("alice", "secret1", null);
        loginPage("alice", "secret1");

        Object[] result = awaitResult(0);
        assertEquals(skyId, result[1]);
        // A nonempty token shows the server issued one.
        assertFalse(((String) result[2]).isEmpty());
        assertEquals("alice", result[3]);
        idle();
        assertFalse(activityDialogShowing());
        assertEquals("alice", AccountStore.loadAccounts(activity, 0, 4).get(0).getUserName());
        // The last name is stored as a string that decodes to scrambled bytes; unscrambling them
        // in place restores the name.
        byte[] lastName = PayloadCodec.decodeBytes(BitmapLoader.getInstance().readString(activity, "lastLgName.lc"));
        PayloadCodec.unscramble(lastName);
        assertEquals("alice", new String(lastName));
    }

    @Test
    public void mobileNetworkWithoutApnInfoStillLogsIn() {
        server.addUser("alice", "secret1", null);
        // A null IMSI, as on a device without APN info; the login must still reach the server.
        FsSdkBasic.getInstance().getDeviceInfo().IMSI = null;
        loginPage("alice", "secret1");

        assertEquals("alice", awaitResult(0)[3]);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheDialog() {
        server.addUser("alice", "secret1", null);
        loginPage("alice", "secret9");

        // Code 1 carries skyId 0, and the toast is the server's own message.
        Object[] result = awaitResult(1);
        assertEquals(0L, result[1]);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(activityDialogShowing());
    }

    @Test
    public void nameUnderThreeCharactersSendsNothing() {
        server.addUser("al", "secret1", null);
        // Two characters fail the local length check, so savedViewId stays at the -1 set in
        // startHost and no Land_touch data point is recorded.
        loginPage("al", "secret1");

        assertEquals("用户名为3~12个字符", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, AccountPanel.savedViewId);
        assertFalse(FreeSkySdk.getInstance().dataPoints.stream().anyMatch(p -> p.get(0).equals("Land_touch")));
    }

    @Test
    public void stoppedServerGivesTheTimeoutToastAndAUsablePage() {
        // With the server down, the request ends in the timeout toast.
        server.stop();
        View page = loginPage("alice", "secret1");

        idleUntil(() -> ShadowToast.showedToast("连接超时,请检查网络是否畅通"));
        // Waits for savedViewId to return to -1 after the failure.
        idleUntil(() -> AccountPanel.savedViewId == -1);
        assertTrue(activityDialogShowing());
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(300).performClick();
        // A second press gives two more toasts, showing the page still responds.
        idleUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
    }

    private boolean activityDialogShowing() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
    }
}

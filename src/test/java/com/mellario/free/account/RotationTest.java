/*
 * Runs a sign-in whose request goes to a local socket that never answers, then switches the
 * configuration to landscape. It then checks that the dialog puts a new view under id 4098 that
 * keeps the typed name and its hint, and that view 122 inside it becomes shown.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.mellario.free.account.ui2.AccountPanel;
import com.mellario.free.account.util.UrlConfig;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotationTest extends HostTestCase {

    @Test
    public void rotationRebuildsTheShownPageWithItsTextAndLoadingCover() throws Exception {
        // The socket is bound with a backlog of one but never accepted, so nothing reads or
        // answers a request sent to it, and the sign-in stays pending through the rotation until
        // the block closes the socket.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(UrlConfig.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            Dialog dialog = login(2);
            click(dialog.findViewById(4101), "登录");
            View page = dialog.findViewById(4098);
            type(page, 100, "alice");
            type(page, 200, "secret1");
            page.findViewById(300).performClick();
            // savedViewId must already hold 4098 before the rotation, since the rebuilt dialog is
            // later expected to show that same id again.
            assertEquals(4098, AccountPanel.savedViewId);

            // After the qualifier change, the new configuration is passed to account by hand; the
            // wait then needs a view under 4098 that is a different object from the old page.
            RuntimeEnvironment.setQualifiers("+land");
            account.onConfigurationChanged(activity.getResources().getConfiguration());
            idleUntil(() -> dialog.findViewById(4098) != null && dialog.findViewById(4098) != page);

            View rebuilt = dialog.findViewById(4098);
            EditText name = (EditText) rebuilt.findViewById(100);
            assertNotSame(page, rebuilt);
            assertEquals("alice", name.getText().toString());
            // The hint is checked as well as the text, so the rebuilt field must have its hint set
            // again and not only keep the typed value.
            assertEquals("3~12个字符账户", name.getHint().toString());
            assertEquals(4098, shownPage(dialog, 4098));
            idleUntil(() -> rebuilt.findViewById(122) != null && rebuilt.findViewById(122).isShown());
        }
    }
}

/*
 * Checks registration from page 4101. The custom form 4100 validates name, password, confirmation
 * and agreement before sending. A successful register gives code 3 and a success page 4102, whose
 * button logs in with code 0. A taken name gives code 4, and one-second register with only a
 * password gives code 5 with a name made by the server.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import com.mellario.free.account.ui2.AccountPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends HostTestCase {

    private Dialog dialog;

    /** Opens the custom register form from the register page. */
    private View customForm() {
        // Keeps the dialog in a field so tests can look up page 4102 later.
        dialog = login(2);
        click(dialog.findViewById(4101), "自定义注册");
        return dialog.findViewById(4100);
    }

    /**
     * Fields 500 to 502 take the name, password and confirmation, and 503 submits.
     */
    private static void submit(View form, String name, String password, String confirmation) {
        type(form, 500, name);
        type(form, 501, password);
        type(form, 502, confirmation);
        form.findViewById(503).performClick();
    }

    @Test
    public void customRegisterShowsTheSuccessPageThatLogsIn() {
        submit(customForm(), "bobby1", "secret1", "secret1");

        Object[] registered = awaitResult(3);
        assertEquals("bobby1", registered[3]);
        // The success page is added after the result arrives, so the test waits for it.
        idleUntil(() -> dialog.findViewById(4102) != null);
        assertNotNull(find(dialog.findViewById(4102), "账号：bobby1"));

        // Its button with id 1 logs in as the new account, with the same skyId.
        dialog.findViewById(4102).findViewById(1).performClick();
        Object[] loggedIn = awaitResult(0);
        assertEquals(registered[1], loggedIn[1]);
        assertEquals("bobby1", loggedIn[3]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customRegisterChecksItsFieldsBeforeSending() {
        View form = customForm();
        // Each row breaks one rule with the other fields valid and names the toast it should give.
        String[][] cases = {
                { "bob", "secret1", "secret1", "用户名为6~12个字符" },
                { "1bobby", "secret1", "secret1", "用户名只能以字母开头" },
                { "bobby_", "secret1", "secret1", "用户名只能以字母和数字结尾" },
                { "bobby1", "short", "short", "密码为6~12个字符" },
                { "bobby1", "secret1", "secret2", "密码不一致" } };
        for (String[] c : cases) {
            submit(form, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // 504 toggles the agreement box; once it is unticked, even valid fields are refused.
        form.findViewById(504).performClick();
        submit(form, "bobby1", "secret1", "secret1");
        assertEquals("请勾选同意服务协议", ShadowToast.getTextOfLatestToast());
        // savedViewId stays at -1 through every refusal.
        assertEquals(-1, AccountPanel.savedViewId);
    }

    @Test
    public void takenNameShowsTheServersMessage() {
        server.addUser("bobby1", "secret1", null);
        submit(customForm(), "bobby1", "secret2", "secret2");

        awaitResult(4);
        assertEquals("用户名已被注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneSecondRegisterGivesTheNameTheServerMade() {
        dialog = login(2);
        View page = dialog.findViewById(4101);
        type(page, 200, "secret1");
        // Only a password is typed; the name comes from the server.
        page.findViewById(503).performClick();

        Object[] registered = awaitResult(5);
        String name = (String) registered[3];
        assertFalse(name.isEmpty());
        idleUntil(() -> dialog.findViewById(4102) != null);
        assertNotNull(find(dialog.findViewById(4102), "账号：" + name));
    }
}

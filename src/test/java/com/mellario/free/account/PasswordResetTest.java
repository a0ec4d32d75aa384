/*
 * Walks the forgotten-password flow from the login page. Page 4103 asks for the mobile number and
 * the code the server sent, 4104 takes the new password twice, and 4105 confirms with the name and
 * password and logs in. An invalid number or a wrong code is refused with a toast.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest extends HostTestCase {

    private static final String MOBILE = "13800138000";

    /**
     * Registers alice with MOBILE so the server can send her a code, then opens page 4103 through
     * the forgot link on the login page.
     */
    private Dialog forgotPage() {
        server.addUser("alice", "secret1", MOBILE);
        Dialog dialog = login(2);
        click(dialog.findViewById(4098), "忘记密码?");
        assertEquals(4103, shownPage(dialog, 4103));
        return dialog;
    }

    @Test
    public void forgottenPasswordIsResetByMobileAndLogsIn() {
        Dialog dialog = forgotPage();
        View forgot = dialog.findViewById(4103);
        type(forgot, 1, MOBILE);
        click(forgot, "获取验证码");
        View codeButton = find(forgot, "获取验证码");
        // Waits until the code button turns disabled after the request, before the code is read
        // from the server.
        idleUntil(() -> !codeButton.isEnabled());

        type(forgot, 2, server.lastCode(MOBILE));
        click(forgot, "下一步");
        idleUntil(() -> shownPage(dialog, 4104) == 4104);
        View reset = dialog.findViewById(4104);
        type(reset, 1, "newpass1");
        type(reset, 2, "newpass1");
        click(reset, "修改密码");
        idleUntil(() -> shownPage(dialog, 4105) == 4105);
        View success = dialog.findViewById(4105);
        // The success page fills in after it is shown, so the wait covers the heading as well as
        // the name and new password.
        idleUntil(() -> find(success, "恭喜，密码修改成功！") != null
                && textOf(success).contains("alice") && textOf(success).contains("newpass1"));

        click(success, "继续登录");
        assertEquals("alice", awaitResult(0)[3]);
    }

    @Test
    public void invalidMobileShowsItsToastAndSendsNothing() {
        View forgot = forgotPage().findViewById(4103);
        type(forgot, 1, "12345678901");
        click(forgot, "获取验证码");

        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The server recorded no code for the bad number.
        assertNull(server.lastCode("12345678901"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        Dialog dialog = forgotPage();
        View forgot = dialog.findViewById(4103);
        type(forgot, 1, MOBILE);
        click(forgot, "获取验证码");
        idleUntil(() -> server.lastCode(MOBILE) != null);
        // Picks a code certain to differ from the real one: 998 if the server's code is 999,
        // otherwise 999.
        type(forgot, 2, server.lastCode(MOBILE).equals("999") ? "998" : "999");
        click(forgot, "下一步");

        idleUntil(() -> ShadowToast.showedToast("验证码错误"));
        // The flipper stays on 4103.
        assertEquals(4103, shownPage(dialog, 4103));
        assertTrue(dialog.isShowing());
    }

    /**
     * Joins the text of every TextView under the page depth first, one per line, input fields
     * included, so contains can look for values.
     */
    private static String textOf(View page) {
        StringBuilder text = new StringBuilder();
        collect(page, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

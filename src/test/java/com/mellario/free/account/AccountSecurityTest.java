package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends HostTestCase {

    private static final String MOBILE = "13912345678";

    /**
     * Only securityPage sets this, so a test must call it before reading name.
     */
    private String name;

    /** Registers in one second, then follows the success page's link to the security page. */
    private Dialog securityPage() {
        Dialog dialog = login(2);
        View register = dialog.findViewById(4101);
        type(register, 200, "secret1");
        register.findViewById(503).performClick();
        // Element 3 of the awaited result is kept as the registered user name.
        name = (String) awaitResult(5)[3];
        idleUntil(() -> dialog.findViewById(4102) != null);
        click(dialog.findViewById(4102), "冒泡账户安全设置");
        idleUntil(() -> dialog.findViewById(8193) != null);
        return dialog;
    }

    @Test
    public void securityPageShowsTheAccountsState() {
        View page = securityPage().findViewById(8193);

        assertNotNull(find(page, name + "，您好！"));
        assertNotNull(find(page, "账户安全级别：低"));
        assertNotNull(find(page, "冒泡账户绑定到手机"));
    }

    @Test
    public void bindingAPhoneLeadsToTheSuccessPageThatFinishesTheLogin() {
        Dialog dialog = securityPage();
        click(dialog.findViewById(8193), "绑　定");
        idleUntil(() -> shownPage(dialog, 8197) == 8197);
        View bind = dialog.findViewById(8197);
        type(bind, 1, MOBILE);
        click(bind, "获取验证码");
        idleUntil(() -> server.lastCode(MOBILE) != null);
        type(bind, 2, server.lastCode(MOBILE));
        click(bind, "立即绑定");

        idleUntil(() -> shownPage(dialog, 8198) == 8198);
        click(dialog.findViewById(8198), "继续登录");
        // The login finished after binding must report the same name registered earlier, and the
        // dialog must be closed.
        assertEquals(name, awaitResult(0)[3]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payPasswordIsSavedOnItsPage() {
        Dialog dialog = securityPage();
        click(dialog.findViewById(8193), "设　置");
        idleUntil(() -> shownPage(dialog, 8194) == 8194);
        View pay = dialog.findViewById(8194);
        type(pay, 21, "123456");
        type(pay, 22, "123456");
        click(pay, "保存设置");

        // Reaching view 8196 is this test's only check.
        idleUntil(() -> shownPage(dialog, 8196) == 8196);
    }
}

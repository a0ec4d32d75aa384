package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends HostTestCase {

    @Test
    public void customRegisterShowsTheSuccessPageThatLogsIn() {
        Dialog dialog = login(2);
        click(dialog.findViewById(4101), "自定义注册");
        View form = dialog.findViewById(4100);
        type(form, 500, "bobby1");
        type(form, 501, "secret1");
        type(form, 502, "secret1");
        form.findViewById(503).performClick();

        Object[] registered = awaitResult(3);
        assertEquals("bobby1", registered[3]);
        idleUntil(() -> dialog.findViewById(4102) != null);
        assertNotNull(find(dialog.findViewById(4102), "账号：bobby1"));

        dialog.findViewById(4102).findViewById(1).performClick();
        Object[] loggedIn = awaitResult(0);
        assertEquals(registered[1], loggedIn[1]);
        assertEquals("bobby1", loggedIn[3]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void oneSecondRegisterGivesTheNameTheServerMade() {
        Dialog dialog = login(2);
        View page = dialog.findViewById(4101);
        type(page, 200, "secret1");
        page.findViewById(503).performClick();

        Object[] registered = awaitResult(5);
        String name = (String) registered[3];
        assertFalse(name.isEmpty());
        idleUntil(() -> dialog.findViewById(4102) != null);
        assertNotNull(find(dialog.findViewById(4102), "账号：" + name));
    }
}

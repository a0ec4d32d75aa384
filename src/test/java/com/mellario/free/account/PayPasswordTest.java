/*
 * Checks the pay-password page 8195 opened by login(999). Six matching digits give code 1000 and
 * close the dialog, while local checks refuse short or mismatched entries. A server refusal gives
 * 1001, and without an account the login page comes first. The digit fields use the plug-in's
 * KeyboardPopup, and backing out of the page gives 1002.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mellario.free.account.ui2.AccountPanel;
import com.mellario.free.account.widget.KeyboardPopup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends HostTestCase {

    /** Signs in, then opens the standalone pay-password page with login(999). */
    private Dialog payPage() {
        server.addUser("alice", "secret1", null);
        signIn("alice", "secret1");
        Dialog dialog = login(999);
        // The page and its field 21 appear after the dialog shows, so the test waits for both.
        idleUntil(() -> dialog.findViewById(8195) != null && dialog.findViewById(8195).findViewById(21) != null);
        return dialog;
    }

    private static void save(View page) {
        type(page, 21, "123456");
        type(page, 22, "123456");
        click(page, "保存设置");
    }

    @Test
    public void savingThePayPasswordGives1000AndCloses() {
        Dialog dialog = payPage();
        View page = dialog.findViewById(8195);
        // The heading names the signed-in user.
        assertTrue(find(page, "alice，请设置支付密码：") != null);
        save(page);

        // Code 1000 carries skyId 0 and an empty token and name.
        assertArrayEquals(new Object[] { 1000, 0L, "", "" }, awaitResult(1000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortOrMismatchedPayPasswordsAreRefusedOnThePage() {
        View page = payPage().findViewById(8195);
        type(page, 21, "12345");
        type(page, 22, "12345");
        click(page, "保存设置");
        assertEquals("支付密码为6个数字", ShadowToast.getTextOfLatestToast());
        type(page, 21, "123456");
        type(page, 22, "654321");
        click(page, "保存设置");
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // savedViewId stays at -1 through both refusals.
        assertEquals(-1, AccountPanel.savedViewId);
    }

    @Test
    public void serverRefusalGives1001() {
        Dialog dialog = payPage();
        // The server then refuses the save made with the session from signIn, giving code 1001.
        server.addUser("alice", "secret1", null); // the account is signed in anew elsewhere
        save(dialog.findViewById(8195));

        awaitResult(1001);
    }

    @Test
    public void withoutAnAccountTheLoginComesFirstThenThePayPage() {
        server.addUser("alice", "secret1", null);
        Dialog dialog = login(999);
        View page = dialog.findViewById(4098);
        type(page, 100, "alice");
        type(page, 200, "secret1");
        // After this login, the same dialog switches on to the pay page.
        page.findViewById(300).performClick();

        idleUntil(() -> dialog.findViewById(8195) != null && dialog.findViewById(8195).findViewById(21) != null);
    }

    @Test
    public void digitFieldsUseThePlugInsKeypad() throws Exception {
        Field instance = KeyboardPopup.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static keypad so that one is built for this activity.
        instance.set(null, null); // a keypad of an earlier test's activity
        Dialog dialog = payPage();
        EditText field = (EditText) dialog.findViewById(8195).findViewById(21);
        field.requestFocus();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // The popup content holds the digit keys as its first child; among those, child 1 holds
        // the control keys.
        ViewGroup keys = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        ViewGroup controls = (ViewGroup) keys.getChildAt(1);
        for (String digit : new String[] { "1", "2", "3" }) {
            click(keys, digit);
        }
        assertEquals("123", field.getText().toString());
        // Control 0 deletes one digit on a click; a long click empties the field over looper time,
        // hence the wait below.
        controls.getChildAt(0).performClick();
        assertEquals("12", field.getText().toString());
        controls.getChildAt(0).performLongClick();
        idleUntil(() -> field.getText().length() == 0);
        // Control 1 hides the keypad.
        controls.getChildAt(1).performClick();
        assertFalse(popup.isShowing());

        field.performClick();
        assertTrue(popup.isShowing());
        // The first back press closes only the keypad; the second closes the dialog with code
        // 1002.
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertTrue(dialog.isShowing());
        dialog.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        awaitResult(1002);
        assertFalse(dialog.isShowing());
    }
}

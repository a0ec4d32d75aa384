/*
 * Checks how recent accounts appear and log in. After a sign-in they show as avatars on the
 * history page in landscape, or on the login page otherwise. Accounts in the SkyAccount passport
 * database are imported, and the last login name prefills the name field. Tapping an avatar logs
 * in without typing a password.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.mellario.account.SkyAccount;
import com.mellario.free.account.login.AccountInfo;
import com.mellario.free.account.login.AccountStore;
import com.mellario.free.account.util.PayloadCodec;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends HostTestCase {

    @Test
    @Config(qualifiers = "land")
    public void wideLayoutOpensOnTheHistoryPageWhoseAvatarLogsIn() {
        Object[] first = signIn("alice", addAlice());

        Dialog dialog = login(2);
        ViewFlipper flipper = (ViewFlipper) dialog.findViewById(4096).findViewById(4097).getParent();
        assertSame(dialog.findViewById(4097), flipper.getCurrentView());
        clickAvatar(dialog.findViewById(4097), "alice");

        // signIn cleared results, so this is the avatar's own login; the same skyId as the first
        // sign-in shows it is the same account.
        Object[] again = awaitResult(0);
        assertEquals(first[1], again[1]);
        assertEquals("alice", again[3]);
    }

    @Test
    public void compactLayoutShowsRecentAvatarsOnTheLoginPage() {
        signIn("alice", addAlice());

        Dialog dialog = login(2);
        clickAvatar(dialog.findViewById(4098), "alice");

        assertEquals("alice", awaitResult(0)[3]);
    }

    @Test
    public void passportStoreAccountsAreListedSavedAndLogInWithTheirStoredPassword() {
        server.addUser("carol", "secret3", null);
        SkyAccount.init(activity);
        // Writes a row straight into the passport database's account table, with the password
        // encoded by PayloadCodec.
        SQLiteDatabase store = activity.openOrCreateDatabase(SkyAccount.DATABASE, Context.MODE_PRIVATE, null);
        ContentValues row = new ContentValues();
        row.put("skyid", 20001L);
        row.put("username", "carol");
        row.put("password", PayloadCodec.encode("secret3").getBytes());
        store.insert("account", null, row);
        store.close();

        Dialog dialog = login(2);
        // Opening the dialog puts carol first in the plug-in's own history, and the entry carries
        // flag 1.
        List<AccountInfo> saved = AccountStore.loadAccounts(activity, 0, 4);
        assertEquals("carol", saved.get(0).getUserName());
        assertEquals(1, saved.get(0).getFlag());
        // carol was never signed in here, so this login can succeed only with the stored secret3.
        clickAvatar(dialog.findViewById(4098), "carol");

        assertEquals("carol", awaitResult(0)[3]);
    }

    @Test
    public void lastLoginNameFillsTheNameField() {
        AccountStore.saveLastLoginName(activity, "dave");

        Dialog dialog = login(2);

        // Field 100 is the name field of the login page 4098.
        EditText name = (EditText) dialog.findViewById(4098).findViewById(100);
        assertNotNull(name);
        assertEquals("dave", name.getText().toString());
    }

    /**
     * Registers alice with the server and returns her password, so calls read signIn("alice",
     * addAlice()).
     */
    private String addAlice() {
        server.addUser("alice", "secret1", null);
        return "secret1";
    }
}

package com.mellario.free.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellario.account.server.AccountServer;
import com.mellario.free.account.login.AccountState;
import com.mellario.free.account.ui.InputHintManager;
import com.mellario.free.account.ui2.AccountPanel;
import com.mellario.free.account.util.UrlConfig;
import com.mellario.freesky.FreeSkySdk;
import com.mellario.freesky.basic.FsSdkBasic;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A host as a game runs it: an Activity, the account server stand-in and a FreeAccountReal whose
 * results are recorded as {code, skyId, token, userName}.
 */
public abstract class HostTestCase {

    protected AccountServer server;
    protected Activity activity;
    protected FreeAccountReal account;
    protected final List<Object[]> results = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = new AccountServer();
        // UrlConfig reads this property on every request, so each test talks to its own server.
        System.setProperty(UrlConfig.SERVER_PROPERTY, server.start());
        FsSdkBasic.getInstance().getAppInfo().A = "1001";
        FsSdkBasic.getInstance().getDeviceInfo().IMSI = "460001234567890";
        // The SDK is a singleton shared by all tests, so points from earlier tests are removed.
        FreeSkySdk.getInstance().dataPoints.clear();
        // the plug-in's shared state outlives a test in the same sandbox
        AccountState.currentAccount = null;
        AccountState.pendingLogin = null;
        AccountState.userName = null;
        AccountState.loggingIn = false;
        AccountState.pluginRunning = false;
        AccountPanel.savedViewId = -1;
        InputHintManager.getInstance().clearEntries();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = new FreeAccountReal();
        // Results are recorded in arrival order, each as {code, skyId, token, name}.
        account.setConstructorParams(activity, (code, skyId, token, name) -> results.add(new Object[] { code, skyId, token, name }));
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds, for up to ten seconds. */
    protected static void idleUntil(BooleanSupplier condition) {
        // A budget of ten seconds of real time. Each round advances the looper clock 20 ms and
        // then sleeps 20 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout fails the test rather than returning.
        fail("condition not reached");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login dialog as the host does and gives it. */
    protected Dialog login(int mode) {
        // idle runs the posted tasks, so the dialog exists before getLatestDialog is called.
        account.login(mode);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in on the login page as a user would and gives the host's result. */
    protected Object[] signIn(String name, String password) {
        View page = login(2).findViewById(4098);
        type(page, 100, name);
        type(page, 200, password);
        page.findViewById(300).performClick();
        Object[] result = awaitResult(0);
        // The wait lets the dialog close. The results are then cleared, so a caller's later
        // awaitResult(0) cannot return this sign-in's result.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        results.clear();
        return result;
    }

    /** The id of the page the flipper holding this dialog's page pageId now shows. */
    protected static int shownPage(Dialog dialog, int pageId) {
        // pageId must be in the dialog, and the flipper must be its direct parent.
        return ((android.widget.ViewFlipper) dialog.findViewById(pageId).getParent()).getCurrentView().getId();
    }

    /** Taps the avatar above the name on a history or partner list. */
    protected static void clickAvatar(View page, String name) {
        ((ViewGroup) find(page, name).getParent()).getChildAt(0).performClick();
        // Runs whatever the tap posted before the caller checks.
        idle();
    }

    /** Waits for the host's next result with that code. */
    protected Object[] awaitResult(int code) {
        idleUntil(() -> results.stream().anyMatch(r -> (int) r[0] == code));
        // The first result with that code in arrival order wins, so an older result with the same
        // code hides a newer one.
        return results.stream().filter(r -> (int) r[0] == code).findFirst().get();
    }

    protected static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Clicks the view of the page that shows exactly this text and takes clicks. */
    protected static void click(View page, String text) {
        // Only views with a click listener count, so a label with the same text is passed over.
        View view = find(page, text, true);
        if (view == null) {
            fail("no \"" + text + "\" on page " + page.getId());
        }
        view.performClick();
        idle();
    }

    protected static TextView find(View view, String text) {
        return find(view, text, false);
    }

    private static TextView find(View view, String text, boolean clickable) {
        // EditTexts are skipped so that typed text never matches. The search is depth-first, and
        // the first match wins.
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())
                && (!clickable || view.hasOnClickListeners())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

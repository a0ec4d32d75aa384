/*
 * Runs the account plug-in end to end as a JUnit test under Robolectric. It starts the local
 * AccountServer, points the plug-in at it through a system property, fills in the shared host and
 * device info, and launches HostActivity. It then lets the main looper run and picks up the latest
 * dialog. The dialog's visible texts are printed depth-first and its window is drawn to a PNG.
 * Last, the collected data points are printed and the server is stopped.
 */
package com.mellario.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellario.account.server.AccountServer;
import com.mellario.free.account.util.UrlConfig;
import com.mellario.freesky.FreeSkySdk;
import com.mellario.freesky.basic.FsSdkBasic;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the account server stand-in and the example host under Robolectric, which stands for the
 * device, with the login mode of -Dmode (2 by default); prints the texts of the dialog the plug-in
 * opens and draws it to target/example-dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer();
        // UrlConfig.getInstance reads this property on every call, so it has to be set before the
        // activity starts logging in. The value is whatever base URL start() returned.
        System.setProperty(UrlConfig.SERVER_PROPERTY, server.start());
        FsSdkBasic.AppInfo app = FsSdkBasic.getInstance().getAppInfo();
        app.A = "1001";
        app.B = "example-key";
        app.C = "example-secret";
        app.D = "1";
        app.E = "android";
        app.mAppVer = "1.0";
        FsSdkBasic.getInstance().getDeviceInfo().IMSI = "460001234567890";

        // Integer.getInteger falls back to 2 when -Dmode is absent or is not a decimal integer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_MODE, Integer.getInteger("mode", 2));
        Robolectric.buildActivity(HostActivity.class, intent).setup();
        // Advances the paused main looper by one second, so tasks posted during login have run
        // before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // If there is no dialog, or it has already been dismissed, the run ends early, but the
        // server is still stopped.
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("== no dialog is showing ==");
            server.stop();
            return;
        }
        View root = dialog.getWindow().getDecorView();
        System.out.println("== texts on the dialog ==");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. With the class's NATIVE graphics mode,
        // draw produces real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream png = new FileOutputStream("target/example-dialog.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== picture: target/example-dialog.png (" + root.getWidth() + "x" + root.getHeight() + ") ==");
        System.out.println("== data points sent to the host SDK: " + FreeSkySdk.getInstance().dataPoints);
        server.stop();
    }

    /**
     * Hidden views are skipped together with their children. EditText is tested before TextView
     * because it is one; it prints as [text|hint] even when empty. Other TextViews print only when
     * they hold text.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getText() + "|" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

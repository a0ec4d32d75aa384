/*
 * A minimal host for the account plug-in. onCreate builds a FreeAccountReal, hands it this
 * activity as both host and login listener, registers one partner login, and starts a login in the
 * mode taken from the launching intent. Configuration changes are forwarded to the plug-in, and a
 * successful result asks it for the user's head image.
 */
package com.mellario.example;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.mellario.free.account.FreeAccount;
import com.mellario.free.account.FreeAccountReal;

/**
 * The shortest host: what a game does to use the account plug-in.
 */
public class HostActivity extends Activity implements FreeAccount.LoginEventListener {

    public static final String EXTRA_MODE = "mode";

    private FreeAccountReal account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = new FreeAccountReal();
        account.setConstructorParams(this, this);
        account.setOtherAccountLogin(new PartnerLogin());
        // Without the extra, mode 2 is used, which matches ExampleRunner's default.
        account.login(getIntent().getIntExtra(EXTRA_MODE, 2));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        account.onConfigurationChanged(newConfig);
    }

    @Override
    public void loginResult(int code, long skyId, String token, String userName) {
        System.out.println("loginResult(" + code + ", " + skyId + ", " + token + ", " + userName + ")");
        // Only code 0 leads to the head image request, and the activity itself is passed as the
        // receiver.
        if (code == 0) {
            account.loadHeadImage(userName, this);
        }
    }

    public void onImageHeadLoaded(Bitmap head) {
        System.out.println("head image " + head.getWidth() + "x" + head.getHeight());
    }

    /** A partner login the host offers beside the plug-in's own. */
    public static final class PartnerLogin implements FreeAccount.OtherAccountLogin {

        public String getName() {
            return "Partner";
        }

        @Override
        public Bitmap getIconBitmap() {
            // Builds a 60 by 60 pixel square filled with one solid colour.
            Bitmap icon = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.rgb(76, 175, 80));
            return icon;
        }

        @Override
        public void onIconClick() {
            System.out.println("partner login chosen");
        }
    }
}

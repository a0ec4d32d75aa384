/*
 * Checks the partner-login hook set with setOtherAccountLogin. The partner page 4099 shows the
 * partner's name, or a default caption when the name is null, along with its icon bitmap. Tapping
 * the icon calls onIconClick and closes the dialog.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartnerLoginTest extends HostTestCase {

    /**
     * Records whether onIconClick ran, and keeps its icon so the test can check that the page
     * shows that same bitmap.
     */
    public static class Partner implements FreeAccount.OtherAccountLogin {
        final Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        boolean clicked;

        public String getName() {
            return "Partner";
        }

        @Override
        public Bitmap getIconBitmap() {
            return icon;
        }

        @Override
        public void onIconClick() {
            clicked = true;
        }
    }

    /**
     * Returns a null name, for which the page shows the default caption.
     */
    public static final class Unnamed extends Partner {
        @Override
        public String getName() {
            return null;
        }
    }

    @Test
    public void partnerWithoutANameGetsTheDefaultCaption() {
        account.setOtherAccountLogin(new Unnamed());

        assertTrue(find(login(2).findViewById(4099), "CP方登录") != null);
    }

    @Test
    public void partnerLinkLeadsToThePartnerPageWhoseIconHandsOver() {
        Partner partner = new Partner();
        account.setOtherAccountLogin(partner);
        Dialog dialog = login(2);
        ViewFlipper flipper = (ViewFlipper) dialog.findViewById(4098).getParent();
        // From page 4101, the login link brings the flipper to the login page 4098.
        click(dialog.findViewById(4101), "登录");
        assertEquals(4098, flipper.getCurrentView().getId());

        click(dialog.findViewById(4098), "使用合作平台登录>>");
        assertEquals(4099, flipper.getCurrentView().getId());
        ViewGroup item = (ViewGroup) find(dialog.findViewById(4099), "Partner").getParent();
        // Each partner item holds a container whose first child is the icon view, with the bitmap
        // set as its background.
        ImageView icon = (ImageView) ((ViewGroup) item.getChildAt(0)).getChildAt(0);
        assertSame(partner.icon, ((BitmapDrawable) icon.getBackground()).getBitmap());

        // clickAvatar taps the first child of the item that holds the name.
        clickAvatar(dialog.findViewById(4099), "Partner");
        assertTrue(partner.clicked);
        assertFalse(dialog.isShowing());
    }
}

/*
 * Checks the four sources that loadHeadImage draws a head image from for a user name. These are
 * the bitmap passed with the login info, an icon URL saved in ImageCache and fetched over HTTP,
 * and encoded bytes already stored by BitmapLoader, with a placeholder when none of these applies.
 * Each test hands a Target to loadHeadImage and inspects the bitmap it received.
 */
package com.mellario.free.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.login.AccountStore;
import com.mellario.free.account.util.ImageCache;
import com.mellario.free.account.util.PayloadCodec;
import com.mellario.free.account.util.UrlConfig;
import com.mellario.free.account.util.ViewFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadImageTest extends HostTestCase {

    /**
     * Receiver handed to loadHeadImage; head stays null until onImageHeadLoaded is called, so a
     * null head means nothing has been delivered yet.
     */
    public static final class Target {
        Bitmap head;

        public void onImageHeadLoaded(Bitmap bitmap) {
            head = bitmap;
        }
    }

    private final Target target = new Target();

    @Test
    public void headImageGivenWithTheLoginInfoIsDelivered() {
        Bitmap head = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        account.setLonginInfo(7L, "erin", "auth", head);

        account.loadHeadImage("erin", target);

        // assertSame proves that the very bitmap object given with the login info comes back.
        assertSame(head, target.head);
    }

    @Test
    public void iconStillBeingFetchedIsDeliveredWhenItArrives() throws Exception {
        // The real PNG served by the account server, replayed below by the hand-rolled icon host.
        byte[] png = BitmapLoader.readBytes(
                new URL(System.getProperty(UrlConfig.SERVER_PROPERTY) + "/icon/1.png").openStream());
        // Port 0 takes any free loopback port, with a backlog of 1. Nothing accepts until later,
        // so the fetch started by loadHeadImage stays pending, which is why head is still null
        // after idling.
        try (ServerSocket iconHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ImageCache.getInstance().saveIcon(activity, "zed", "http://127.0.0.1:" + iconHost.getLocalPort() + "/zed.png");
            account.loadHeadImage("zed", target);
            idle();
            assertNull(target.head);

            try (Socket client = iconHost.accept()) {
                InputStream request = client.getInputStream();
                // Reads request bytes, keeping the last four in an int by shifting it left a byte
                // at a time, until they equal CR LF CR LF, the blank line that ends the request
                // headers. Only then is the reply written.
                for (int last = 0; last != 0x0d0a0d0a; last = last << 8 | request.read()) {
                }
                OutputStream answer = client.getOutputStream();
                // An HTTP/1.0 reply with Content-Length; closing the socket at the end of the try
                // block ends the body.
                answer.write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
                answer.write(png);
            }
            // Polls because the image comes from a background fetch and is delivered through the
            // main looper.
            idleUntil(() -> target.head != null);
        }
        // The delivered bitmap is the one ImageCache now holds for zed, so the fetch also fills
        // the cache.
        assertSame(ImageCache.getInstance().getIcon(activity, "zed"), target.head);
        assertEquals(48, target.head.getWidth());
    }

    @Test
    public void iconStoredByAnEarlierRunIsDelivered() throws Exception {
        String url = System.getProperty(UrlConfig.SERVER_PROPERTY) + "/icon/1.png";
        // Stores the icon's bytes, encoded, under the key combineCredentials builds from the name
        // and URL, so loadHeadImage finds them without fetching.
        BitmapLoader.getInstance().writeString(activity, AccountStore.combineCredentials("yara", url),
                PayloadCodec.encodeBytes(BitmapLoader.readBytes(new URL(url).openStream())));

        account.loadHeadImage("yara", target);

        assertEquals(48, target.head.getWidth());
    }

    @Test
    public void otherwiseAPlaceholderAvatarIsDelivered() {
        account.loadHeadImage("nobody", target);

        // The placeholder is 60 dp wide, converted to pixels for this activity's density.
        assertEquals(ViewFactory.dpToPx(activity, 60), target.head.getWidth());
    }
}

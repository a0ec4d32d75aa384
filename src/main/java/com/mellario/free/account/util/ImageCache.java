package com.mellario.free.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mellario.free.account.core.BitmapLoader;
import com.mellario.free.account.core.Logger;
import com.mellario.free.account.login.AccountStore;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * Fetches the head icons the server names at login. Observers hear the user name on the main
 * thread once that user's fetch has ended.
 */
public final class ImageCache extends Observable {

    private static final ImageCache instance = new ImageCache();

    private final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
    /**
     * Holds each user at most once: if saveIcon runs twice for one user, the first fetch to end
     * clears the mark while the second is still running.
     */
    private final Set<String> fetching = new HashSet<String>();
    /**
     * Set by the first saveIcon call that has a URL, and never cleared.
     */
    private boolean available;

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * True once a fetch has been started in this process.
     */
    public synchronized boolean isAvailable() {
        return available;
    }

    /**
     * True while the icon of that user is being fetched.
     */
    public synchronized boolean hasCache(String userName) {
        return fetching.contains(userName);
    }

    /**
     * The icon of that user, fetched in this process or else read from the newest file an earlier
     * fetch stored for that user, or null.
     */
    public synchronized Bitmap getIcon(Context ctx, String userName) {
        if (!icons.containsKey(userName)) {
            // With user "ann", a file "ann+x" matches, but "ann+x+y" and "anna+x" do not.
            String prefix = userName + "+";
            File stored = null;
            for (String name : ctx.fileList()) {
                File file = ctx.getFileStreamPath(name);
                if (name.startsWith(prefix) && name.indexOf('+', prefix.length()) < 0
                        && (stored == null || file.lastModified() > stored.lastModified())) {
                    stored = file;
                }
            }
            if (stored != null) {
                // Whatever is decoded, even null, is put under the user. Later calls then skip the
                // file scan until a fetch brings an icon.
                byte[] bytes = PayloadCodec.decodeBytes(BitmapLoader.getInstance().readString(ctx, stored.getName()));
                icons.put(userName, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        }
        return icons.get(userName);
    }

    /**
     * Downloads the icon on a worker thread, keeps it for the user and stores it under the key
     * LoginManager checks with BitmapLoader.isCached.
     */
    public void saveIcon(final Context ctx, final String userName, final String iconUrl) {
        // Without a URL, nothing is marked as fetching and no observer is told.
        if (iconUrl == null || iconUrl.length() == 0) {
            return;
        }
        synchronized (this) {
            // Both are set under the same lock that isAvailable and hasCache read them with.
            available = true;
            fetching.add(userName);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap icon = null;
                try {
                    byte[] bytes = BitmapLoader.readBytes(new URL(iconUrl).openStream());
                    icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    BitmapLoader.getInstance().writeString(ctx,
                            AccountStore.combineCredentials(userName, iconUrl), PayloadCodec.encodeBytes(bytes));
                } catch (Exception e) {
                    // The icon is assigned before the write, so an icon that was downloaded is
                    // still kept if storing it fails. Any failure still reaches finish.
                    Logger.log(ImageCache.this, "fetch icon " + iconUrl + " error", e);
                }
                finish(userName, icon);
            }
        }).start();
    }

    private void finish(final String userName, Bitmap icon) {
        // The lock is released before posting, so observers may take it again through getIcon.
        synchronized (this) {
            fetching.remove(userName);
            // A failed fetch leaves any icon already held for the user in place.
            if (icon != null) {
                icons.put(userName, icon);
            }
        }
        // Observers are told on the main thread whether or not an icon arrived. They read the
        // result back with getIcon.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Observable notifies no one unless setChanged was called first.
                setChanged();
                notifyObservers(userName);
            }
        });
    }
}

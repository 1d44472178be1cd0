/*
 * Stand-in for the image cache library's ImageCache (see b, which does the work), written from its
 * callers: the clear names over the same loader, so one object serves callers of either name set.
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;

public class ImageCache extends b {

    public interface OnImageLoadListener extends b.e {
    }

    public ImageCache(Context context) {
        super(context);
    }

    public void registerOnImageLoadListener(OnImageLoadListener listener) {
        a(listener);
    }

    public void unregisterOnImageLoadListener(OnImageLoadListener listener) {
        b(listener);
    }

    /** Returns the image at once when cached, else null, and calls the listeners back later. */
    public Drawable loadImage(int id, Uri uri, int width, int height) throws IOException {
        return a(id, uri, width, height);
    }

    public void cancel(int id) {
        d(id);
    }
}

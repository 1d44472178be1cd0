/*
 * Stand-in for the image cache library's ImageCache (edu.mit.mobile.android.imagecache), which no
 * registry serves, written from its callers. An image URI is fetched over HTTP on a worker thread,
 * kept as a file under the app's cache folder and as a bitmap in memory, decoded near the asked
 * size, and every registered listener is called back on the main thread with the load id.
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageCache {

    /** Told of every finished load; a listener picks its own loads by id. */
    public interface OnImageLoadListener {
        void onImageLoaded(int id, Uri uri, Drawable drawable);
    }

    private static final String TAG = "ImageCache";

    private final Context context;
    private final File dir;
    private final LruCache<String, Bitmap> memory;
    private final List<OnImageLoadListener> listeners = new CopyOnWriteArrayList<OnImageLoadListener>();
    private final SparseArray<Future<?>> jobs = new SparseArray<Future<?>>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCache(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dir = new File(this.context.getCacheDir(), "imagecache");
        this.memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** Registers a listener. */
    public void registerOnImageLoadListener(OnImageLoadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Unregisters a listener. */
    public void unregisterOnImageLoadListener(OnImageLoadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the image at once when it is in memory; otherwise returns null and loads it, from
     * the cache folder or over HTTP, and later calls the listeners with this id.
     */
    public Drawable loadImage(final int id, final Uri uri, final int width, final int height) throws IOException {
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IOException("not an http image: " + uri);
        }
        final String key = uri + "@" + width + "x" + height;
        Bitmap cached = memory.get(key);
        if (cached != null) {
            return new BitmapDrawable(context.getResources(), cached);
        }
        synchronized (jobs) {
            jobs.put(id, executor.submit(new Runnable() {
                @Override
                public void run() {
                    load(id, uri, key, width, height);
                }
            }));
        }
        return null;
    }

    /** Cancels the load with this id; its listeners are not called. */
    public void cancel(int id) {
        synchronized (jobs) {
            Future<?> job = jobs.get(id);
            if (job != null) {
                job.cancel(true);
                jobs.remove(id);
            }
        }
    }

    private void load(final int id, final Uri uri, String key, int width, int height) {
        try {
            File file = new File(dir, fileName(uri.toString()));
            if (!file.exists()) {
                download(uri, file);
            }
            final Bitmap bitmap = decode(file, width, height);
            if (bitmap == null) {
                file.delete();
                throw new IOException("not an image: " + uri);
            }
            memory.put(key, bitmap);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (jobs) {
                        if (jobs.get(id) == null) {
                            return; // cancelled meanwhile
                        }
                        jobs.remove(id);
                    }
                    for (OnImageLoadListener listener : listeners) {
                        listener.onImageLoaded(id, uri, new BitmapDrawable(context.getResources(), bitmap));
                    }
                }
            });
        } catch (IOException ex) {
            Log.w(TAG, "load failed " + uri + ": " + ex);
            synchronized (jobs) {
                jobs.remove(id);
            }
        }
    }

    private void download(Uri uri, File file) throws IOException {
        dir.mkdirs();
        File tmp = new File(dir, file.getName() + ".tmp");
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        } finally {
            tmp.delete();
            conn.disconnect();
        }
    }

    /**
     * Decodes the file, halving its sides while they stay at least the asked size. The bytes are
     * read here: decodeFile's own stream handling fails under Robolectric on Java 17.
     */
    private static Bitmap decode(File file, int width, int height) throws IOException {
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static String fileName(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", x));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException ex) {
            return Integer.toHexString(url.hashCode());
        } catch (IOException ex) {
            return Integer.toHexString(url.hashCode());
        }
    }
}

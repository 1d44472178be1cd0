/*
 * Stand-in for an outside library that no registry serves: the single-file disk cache (a
 * persistent key-value store) that CacheForEverHelper and AudioInfoCache use. Written from its
 * callers, and named here after what they use it for. It keeps one file per key under
 * context.getCacheDir()/<name>, holding the expiry time and the serialized value.
 */
package diskstore;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DiskStore {

    private static final Map<String, DiskStore> STORES = new HashMap<String, DiskStore>();

    private final File dir;

    private DiskStore(File dir) {
        this.dir = dir;
    }

    /** Opens the store called name, creating its folder; the same name gives the same store. */
    public static synchronized DiskStore open(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        DiskStore store = STORES.get(dir.getPath());
        if (store == null) {
            dir.mkdirs();
            store = new DiskStore(dir);
            STORES.put(dir.getPath(), store);
        }
        return store;
    }

    /** Stores value under key; it expires secs seconds from now, or never when secs is -1. */
    public synchronized void put(String key, Serializable value, int secs) {
        long expiry = (secs == -1) ? -1 : System.currentTimeMillis() + secs * 1000L;
        File file = file(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            dir.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
            try {
                out.writeLong(expiry);
                out.writeObject(value);
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
        }
    }

    /** The value under key, or null when there is none, it has expired or it cannot be read. */
    public synchronized Object get(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                long expiry = in.readLong();
                if (expiry != -1 && System.currentTimeMillis() > expiry) {
                    file.delete();
                    return null;
                }
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Removes key. */
    public synchronized void remove(String key) {
        file(key).delete();
    }

    /** Removes every key. */
    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

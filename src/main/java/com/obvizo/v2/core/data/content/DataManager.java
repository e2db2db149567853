package com.obvizo.v2.core.data.content;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.beacon.GBBeacon;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.PushAPIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The app's data kept across restarts, as files in the app's private folder: the beacons, the
 * geopush list and its display state, the bookmarks, and the settings images.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();
    private static final String BEACONS_FILE = "beacons.ser";
    private static final String GEOPUSHS_FILE = "geopushs.json";
    private static final String ACTIVE_GEOPUSHS_FILE = "active_geopushs.ser";
    private static final String FAVORITES_FILE = "favorites.ser";

    private static DataManager mInstance;

    public static synchronized DataManager instance() {
        if (mInstance == null) {
            mInstance = new DataManager();
        }
        return mInstance;
    }

    /**
     * Every file name carries the prefix from GBApplication.getSandboxDirPrefix(), so files saved
     * under one prefix are not read under another.
     */
    private File file(String name) {
        return new File(GBApplication.getAppContext().getFilesDir(), GBApplication.getSandboxDirPrefix() + name);
    }

    /**
     * Synchronized together with writeObject, so this class never reads a file it is halfway
     * through writing. Any failure, a missing file included, gives null.
     */
    private synchronized Object readObject(String name) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(name)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A failed write is only logged; the caller is not told.
     */
    private synchronized void writeObject(String name, Serializable object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)))) {
            out.writeObject(object);
        } catch (Exception e) {
            GBLog.e(TAG, "could not save " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<GBBeacon> getBeacons() {
        return (List<GBBeacon>) readObject(BEACONS_FILE);
    }

    public void saveBeacons(List<GBBeacon> beacons) {
        // Copied into an ArrayList so the stored object is Serializable whatever List type the
        // caller passed.
        writeObject(BEACONS_FILE, new ArrayList<GBBeacon>(beacons));
    }

    /**
     * The cached geopush list, with its "result" array, or null when none was cached.
     */
    public JSONObject getGeopushs() {
        try (InputStream in = new FileInputStream(file(GEOPUSHS_FILE))) {
            return new JSONObject(Utils.getTextFromStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The geopushs as last saved, with their display state, or null when none was saved.
     */
    @SuppressWarnings("unchecked")
    public List<Geopush> getActiveGeopushs() {
        return (List<Geopush>) readObject(ACTIVE_GEOPUSHS_FILE);
    }

    /**
     * Only the values are kept; the SparseArray's keys are not saved.
     */
    public void saveActiveGeopushs(SparseArray<Geopush> geopushs) {
        ArrayList<Geopush> list = new ArrayList<Geopush>();
        for (int i = 0; i < geopushs.size(); i++) {
            list.add(geopushs.valueAt(i));
        }
        writeObject(ACTIVE_GEOPUSHS_FILE, list);
    }

    /**
     * Fetches the geopush list and caches it; a failed fetch keeps the cache as it was.
     */
    public boolean refreshGeopushs() {
        // A null stream means the fetch failed. The method returns before the file is opened, so
        // the cache is untouched.
        InputStream stream = PushAPIUtils.getGeopushList();
        if (stream == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file(GEOPUSHS_FILE))) {
            out.write(Utils.getTextFromStream(stream).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            GBLog.e(TAG, "could not cache the geopush list", e);
            return false;
        }
    }

    /**
     * A settings image, shipped in the app's assets under the name the settings give; null when
     * there is none.
     */
    public Drawable getSettingsDrawable(String name) {
        if (!Utils.isStringValid(name)) {
            return null;
        }
        // The name is a path inside the app's assets.
        try (InputStream in = GBApplication.getAppAssetManager().open(name)) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getVectorDrawableFromResource(int resId) {
        return ContextCompat.getDrawable(GBApplication.getAppContext(), resId);
    }

    /**
     * The bookmarked items, in the order they were bookmarked, each with the time it was.
     */
    @SuppressWarnings("unchecked")
    public LinkedHashMap<GBItem, Long> getFavorites() {
        // A missing or unreadable file gives an empty map, never null.
        LinkedHashMap<GBItem, Long> favorites = (LinkedHashMap<GBItem, Long>) readObject(FAVORITES_FILE);
        return favorites != null ? favorites : new LinkedHashMap<GBItem, Long>();
    }

    public boolean isFavorite(GBItem item) {
        // Each call reads the file again; nothing is held in memory.
        return getFavorites().containsKey(item);
    }

    public void addFavorite(GBItem item) {
        LinkedHashMap<GBItem, Long> favorites = getFavorites();
        // Putting an item that is already there updates its time but keeps its place in the
        // LinkedHashMap's order.
        favorites.put(item, System.currentTimeMillis());
        writeObject(FAVORITES_FILE, favorites);
    }

    public void removeFavorite(GBItem item) {
        LinkedHashMap<GBItem, Long> favorites = getFavorites();
        // The file is rewritten even when the item was not a favorite.
        favorites.remove(item);
        writeObject(FAVORITES_FILE, favorites);
    }
}

/*
 * The constructor reads the stickers array and then the frames array through the same parse. Each
 * item's file and picture addresses are resolved against the catalog address, and its download
 * state is read from the app's files folder. The lists are built once and handed out as they are,
 * so a status change on an item is seen by every caller.
 */
package com.fennolor.art.studio.data;

import android.content.Context;

import com.fennolor.art.studio.model.ShopItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog: its stickers and frames, shown by the home strips and the shop, and their categories.
 * An item whose file was downloaded before starts with status 2.
 */
public class ItemLists {
    private final List<ShopItem> stickers = new ArrayList<>();
    private final List<ShopItem> frames = new ArrayList<>();
    private final List<String> onlineTypes = new ArrayList<>();
    private final List<String> frameOnlineTypes = new ArrayList<>();

    /**
     * Picture and file addresses in the catalog are relative to the catalog's own address.
     */
    public ItemLists(Context context, JSONObject catalog, URL catalogUrl) throws JSONException, MalformedURLException {
        // A missing array or missing name or category throws JSONException and aborts the whole
        // catalog.
        parse(context, catalog.getJSONArray("stickers"), catalogUrl, "/s/", stickers, onlineTypes);
        parse(context, catalog.getJSONArray("frames"), catalogUrl, "/f/", frames, frameOnlineTypes);
    }

    private static void parse(Context context, JSONArray array, URL catalogUrl, String folder, List<ShopItem> items,
                              List<String> types) throws JSONException, MalformedURLException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            String name = entry.getString("name");
            String category = entry.getString("category");
            // Looks for folder plus name in the app's files folder, the same place
            // FrameEditorActivity loads downloaded items from.
            boolean downloaded = FileUtils.getFile(context, folder + name, "", false).exists();
            // Relative values resolve against the catalog URL: "pics/a.png" for a catalog at path
            // "/app/catalog.json" becomes "/app/pics/a.png"; type defaults to 0, free and new to
            // false.
            items.add(new ShopItem(name, new URL(catalogUrl, entry.getString("file")).toString(),
                    new URL(catalogUrl, entry.getString("picture")).toString(), entry.optInt("type", 0), category,
                    entry.optBoolean("free"), entry.optBoolean("new"), downloaded ? 2 : 1));
            // Categories are kept once each, in the order first met.
            if (!types.contains(category)) {
                types.add(category);
            }
        }
    }

    public List<ShopItem> getStickers() {
        return stickers;
    }

    public List<ShopItem> getFrames() {
        return frames;
    }

    /**
     * Returns the same list as getStickers.
     */
    public List<ShopItem> getStickerItems() {
        return stickers;
    }

    public List<ShopItem> getFrameItems() {
        return frames;
    }

    public List<String> getOnlineTypes() {
        return onlineTypes;
    }

    public List<String> getFrameOnlineTypes() {
        return frameOnlineTypes;
    }
}

/*
 * IntentService handles each start on its worker thread, one at a time, so the network fetch and
 * the JSON parse run off the main thread. Receivers learn the outcome only from the broadcast's
 * status extra and read the catalog itself from AppState.
 */
package com.fennolor.art.studio.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.data.AppState;
import com.fennolor.art.studio.data.FileUtils;
import com.fennolor.art.studio.data.ItemLists;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Loads the catalog from the catalog server (the catalog_url setting) into AppState.itemLists, then
 * broadcasts PROCESS_RESPONSE with status 1, or 2 when loading failed.
 */
public class StatusService extends IntentService {
    public StatusService() {
        super("StatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays 2 unless the catalog was parsed and stored; on failure itemLists keeps its
        // previous value.
        int status = 2;
        try {
            URL catalogUrl = new URL(getString(R.string.catalog_url));
            ByteArrayOutputStream catalog = new ByteArrayOutputStream();
            // copy closes both streams; a MalformedURLException from the setting or a catalog
            // entry is an IOException and lands in the catch.
            FileUtils.copy(catalogUrl.openStream(), catalog);
            AppState.itemLists = new ItemLists(this, new JSONObject(catalog.toString("UTF-8")), catalogUrl);
            status = 1;
        } catch (IOException | JSONException e) {
            Log.e("StatusService", "The catalog did not load", e);
        }

        Intent response = new Intent("com.fennolor.art.studio.PROCESS_RESPONSE");
        response.addCategory(Intent.CATEGORY_DEFAULT);
        response.putExtra("status", status);
        sendBroadcast(response);
    }
}

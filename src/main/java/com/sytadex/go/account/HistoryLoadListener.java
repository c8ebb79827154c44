/*
 * Cache callback that rebuilds AccountManager's in-memory history when the cached history bytes
 * arrive. It replaces historyArray with the decoded array and merges each entry's pet name into
 * petNames without duplicates. Only onBytesLoaded does any work; every other callback is empty.
 */
package com.sytadex.go.account;

import com.sytadex.go.account.util.CacheCallback;
import com.sytadex.go.account.util.CacheCodec;
import com.sytadex.go.account.util.CacheRequest;

import org.json.JSONObject;

class HistoryLoadListener implements CacheCallback {
    final AccountManager manager;

    HistoryLoadListener(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(CacheRequest r, Object data, Object arg) {
    }

    @Override
    public void onError(CacheRequest r, Exception ex, Object data, Object arg) {
    }

    @Override
    public void onBytesLoaded(CacheRequest r, byte[] result, Object data, Object arg) {
        if (result != null) {
            // The decoded array replaces the manager's array outright instead of being merged with
            // it, so later appendHistory calls extend this array.
            this.manager.historyArray = CacheCodec.toJsonArray(result);
            if (this.manager.historyArray != null) {
                int i = 0;
                while (i < this.manager.historyArray.length()) {
                    JSONObject object = (JSONObject) this.manager.historyArray.opt(i);
                    // Null entries are skipped; an entry with no petname key contributes "" once,
                    // since optString returns "" for a missing key.
                    if (object != null) {
                        String petname = object.optString("petname");
                        // Takes the same monitor as addPetName and getPetNames, so merging cannot
                        // interleave with an addition or a copy.
                        synchronized (this.manager.petNames) {
                            if (!this.manager.petNames.contains(petname)) {
                                this.manager.petNames.add(petname);
                            }
                        }
                    }
                    i++;
                }
            }
        }
    }

    @Override
    public void onProgress(CacheRequest r, Object data, Object arg) {
    }

    @Override
    public void onCancel(CacheRequest r, Object data, Object arg) {
    }
}

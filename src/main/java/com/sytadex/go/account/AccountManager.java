/*
 * Keeps the signed-in account as a JSONObject cached under "account_info_cache" and a list of used
 * pet names under "account_history_cache". The singleton loads both when first created. Each
 * setter writes one key through putAndSave and re-saves the whole object, and getAccountInfo turns
 * the JSON into an AccountData. infoJson is guarded by lock, while petNames is guarded by its own
 * monitor.
 */
package com.sytadex.go.account;

import com.sytadex.go.account.data.AccountConfig;
import com.sytadex.go.account.data.AccountData;
import com.sytadex.go.account.data.AccountToken;
import com.sytadex.go.account.util.CacheBackend;
import com.sytadex.go.account.util.CacheCodec;
import com.sytadex.go.account.util.CacheStore;
import com.sytadex.go.account.util.FileUtil;
import com.sytadex.go.account.util.JsonUtils;
import com.sytadex.go.account.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    private static AccountManager instance;
    /**
     * Package-visible so HistoryLoadListener can replace it with the decoded cached history.
     */
    JSONArray historyArray;
    /**
     * The in-memory copy of the cached account JSON; null whenever no account cache exists.
     */
    private JSONObject infoJson;
    private Object lock = new Object();
    private CacheStore cacheStore;
    /**
     * Distinct pet names taken from the history; HistoryLoadListener and addPetName both add to it
     * under its own monitor.
     */
    ArrayList<String> petNames = new ArrayList();

    public static synchronized AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
            return instance;
        }
    }

    private AccountManager() {
        // Both caches must be loaded here, because the setters and getters assume infoJson already
        // reflects what is on disk.
        this.cacheStore = new CacheStore(new CacheBackend(AccountConfig.CACHE_DIR));
        loadAccountInfo();
        loadHistory();
    }

    /**
     * Fills the given AccountData, or a new one when null, from the JSON. Fields missing from the
     * JSON get org.json defaults: "" for strings and 0 for numbers.
     */
    public AccountData parseAccountInfo(JSONObject infoJson, AccountData accountData) {
        if (accountData == null) {
            accountData = new AccountData();
        }
        if (infoJson != null) {
            try {
                String petname = infoJson.optString("petname");
                AccountToken token = new AccountToken();
                token.setAccessToken(infoJson.optString("access_token"));
                token.setRefreshToken(infoJson.optString("refresh_token"));
                token.setTokenType(infoJson.optString("token_type"));
                token.setRefreshExpiresIn(infoJson.optLong("re_expires_in"));
                token.setExpiresIn(infoJson.optLong("expires_in"));
                accountData.setTokenInfo(token);
                accountData.setPetName(petname);
                accountData.setPortraitUrl(infoJson.optString("portraiturl"));
                accountData.setSex(infoJson.optInt("sex"));
                accountData.setCity(infoJson.optString("city"));
                // The JSON key must match the one written by setBirthday exactly, or the birthday
                // reads back as "".
                accountData.setBirthday(infoJson.optString("brithday"));
                accountData.setConstellation(infoJson.optInt("constellation"));
                accountData.setOpenidPetName(infoJson.optString("openid_petname"));
                accountData.setUserPhone(infoJson.optString("user_phone"));
                accountData.setHasNewRecord(infoJson.optInt("hasnewrecord"));
                accountData.setScore(infoJson.optInt("score"));
                accountData.setSignInScore(infoJson.optInt("signinscore"));
                accountData.setRechargeUrl(infoJson.optString("rechargeurl"));
                accountData.setUsername(infoJson.optString("username"));
                accountData.setSyncScoreStatus(infoJson.optInt("sync_score_status"));
                // The key must match the one written by setFirstLogin.
                accountData.setFirstLogin(infoJson.optInt("isfisrtlogin"));
                accountData.setBackground(infoJson.optString("background"));
                accountData.setUserId(infoJson.optLong("user_id"));
                accountData.setPstatus(infoJson.optInt("pstatus"));
                accountData.setType(infoJson.optInt("type"));
            } catch (NumberFormatException e) {
                Logger.log(null, e);
            } catch (Exception e) {
                // An exception mid-way is only logged, so the caller gets an AccountData with the
                // fields set up to that point.
                Logger.log(null, e);
            }
        }
        return accountData;
    }

    public void setPstatus(int status) {
        putAndSave("pstatus", status);
    }

    public void setUserId(long id) {
        putAndSave("user_id", id);
    }

    public void setTokenInfo(AccountToken tokenInfo) {
        if (tokenInfo != null) {
            synchronized (this.lock) {
                // A null infoJson is first refreshed from disk; if there is still no cache the
                // token is not saved at all.
                if (this.infoJson == null) {
                    loadAccountInfo();
                }
                if (this.infoJson != null) {
                    tokenInfo.writeTo(this.infoJson);
                    this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
                }
            }
        }
    }

    public void addPetName(String petName) {
        synchronized (this.petNames) {
            // A name already present is neither added nor written to history, so each name is
            // stored once.
            if (!this.petNames.contains(petName)) {
                this.petNames.add(petName);
                appendHistory(petName);
            }
        }
    }

    public void updatePetInfo(String nickname, int type, int pstatus) {
        synchronized (this.lock) {
            if (this.infoJson == null) {
                loadAccountInfo();
            }
            if (this.infoJson != null) {
                JsonUtils.put(this.infoJson, "petname", nickname);
                JsonUtils.put(this.infoJson, "type", type);
                JsonUtils.put(this.infoJson, "pstatus", pstatus);
                this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
            }
        }
    }

    /** puts one field into the cached account info and saves it, under the lock */
    private void putAndSave(String key, Object value) {
        synchronized (this.lock) {
            // When no account cache exists the load leaves infoJson null and the value is dropped
            // without error, so every setter that delegates here is a no-op before the first
            // saveAccountInfo.
            if (this.infoJson == null) {
                loadAccountInfo();
            }
            if (this.infoJson != null) {
                JsonUtils.put(this.infoJson, key, value);
                this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
            }
        }
    }

    public void saveAccountInfo(JSONObject acInfo) {
        if (acInfo != null) {
            synchronized (this.lock) {
                int oldPstatus;
                if (this.infoJson != null) {
                    try {
                        // getInt throws when pstatus is absent or not a number, and the catch uses
                        // that to carry the old value forward. For example, a cached pstatus of 2
                        // with new data lacking it saves the new data with pstatus 2.
                        acInfo.getInt("pstatus");
                    } catch (JSONException e) {
                        // keep the cached pstatus when the new data has none
                        oldPstatus = this.infoJson.optInt("pstatus");
                        JsonUtils.put(acInfo, "pstatus", oldPstatus);
                    }
                }
                // The caller's object itself becomes the cached state and may have had pstatus
                // added to it, so later changes by the caller also change this manager's state.
                this.infoJson = acInfo;
                Logger.log(null, "save cache");
                this.cacheStore.save("account_info_cache", acInfo.toString().getBytes());
            }
        }
    }

    public void loadAccountInfo() {
        // The disk read happens outside the lock; only the swap of infoJson is guarded.
        byte[] cache = this.cacheStore.load("account_info_cache");
        synchronized (this.lock) {
            if (cache == null) {
                this.infoJson = null;
            } else {
                this.infoJson = CacheCodec.toJsonObject(cache);
            }
        }
    }

    public void setType(int type) {
        putAndSave("type", type);
    }

    /**
     * Not synchronized itself; addPetName calls it while holding the petNames monitor.
     */
    public void appendHistory(String petName) {
        if (this.historyArray == null) {
            this.historyArray = new JSONArray();
        }
        JSONObject entry = new JSONObject();
        JsonUtils.put(entry, "petname", petName);
        this.historyArray.put(entry);
        // Re-saves the whole history array each time, so the cache always holds every entry
        // appended so far.
        this.cacheStore.save("account_history_cache", this.historyArray.toString().getBytes(), null);
    }

    public AccountData getAccountInfo() {
        // With no cached info the caller gets an empty AccountData instead of null.
        AccountData accountData = new AccountData();
        synchronized (this.lock) {
            if (this.infoJson != null) {
                accountData = parseAccountInfo(this.infoJson, null);
            }
        }
        return accountData;
    }

    public void setPetName(String petName) {
        putAndSave("petname", petName);
    }

    public void setPstatusValue(int pstatus) {
        putAndSave("pstatus", pstatus);
    }

    public void setUsername(String username) {
        putAndSave("username", username);
    }

    public void setHasNewRecord(int hasNewRecord) {
        putAndSave("hasnewrecord", hasNewRecord);
    }

    public boolean hasAccountCache() {
        return this.cacheStore.contains("account_info_cache");
    }

    public void loadHistory() {
        this.cacheStore.load("account_history_cache", new HistoryLoadListener(this));
    }

    public void setSex(int sex) {
        putAndSave("sex", sex);
    }

    public void setOpenidPetName(String openidPetName) {
        putAndSave("openid_petname", openidPetName);
    }

    public ArrayList<String> getPetNames() {
        if (this.petNames == null) {
            return null;
        }
        synchronized (this.petNames) {
            // Returns a shallow copy taken under the monitor, so callers can iterate it while
            // other threads add names.
            return (ArrayList) this.petNames.clone();
        }
    }

    public void setConstellation(int constellation) {
        putAndSave("constellation", constellation);
    }

    public void setBackground(String bg) {
        putAndSave("background", bg);
    }

    public void clearAccountCache() {
        synchronized (this.lock) {
            // Removes the cache on disk and clears memory under the same lock, so no setter can
            // re-save the old object between the two steps.
            this.cacheStore.remove("account_info_cache");
            this.infoJson = null;
        }
    }

    public void setScore(int score) {
        putAndSave("score", score);
    }

    public void setPortraitUrl(String url) {
        putAndSave("portraiturl", url);
    }

    public void setSignInScore(int signIn) {
        putAndSave("signinscore", signIn);
    }

    public void setCity(String city) {
        putAndSave("city", city);
    }

    public boolean hasTokenValidInfo() {
        return this.cacheStore.contains("account_token_volid_info");
    }

    public void deleteTokenValidInfo() {
        try {
            // Deletes the token-valid record by file path rather than through cacheStore; failures
            // are printed and ignored.
            FileUtil.deleteFile(AccountConfig.CACHE_DIR + "account_token_volid_info", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSyncScoreStatus(int sync_score_status) {
        putAndSave("sync_score_status", sync_score_status);
    }

    public void setBirthday(String brithday) {
        putAndSave("brithday", brithday);
    }

    public void clearTokenValidCache() {
        // Goes through cacheStore, unlike deleteTokenValidInfo, which removes the same key by file
        // path.
        this.cacheStore.remove("account_token_volid_info");
    }

    public void setFirstLogin(int firstLogin) {
        putAndSave("isfisrtlogin", firstLogin);
    }

    public void setUserPhone(String phone) {
        putAndSave("user_phone", phone);
    }

    public void setRechargeUrl(String url) {
        putAndSave("rechargeurl", url);
    }
}

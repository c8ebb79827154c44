package com.sytadex.go.account;

import com.sytadex.go.account.data.AccountConfig;
import com.sytadex.go.account.data.AccountData;
import com.sytadex.go.account.data.TokenInfo2;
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
    JSONArray historyArray;
    private JSONObject infoJson;
    private Object lock = new Object();
    private CacheStore cacheStore;
    ArrayList<String> petNames = new ArrayList();

    public static synchronized AccountManager getInstance() {
        AccountManager accountManager;
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
            accountManager = instance;
        }
        return accountManager;
    }

    private AccountManager() {
        this.cacheStore = new CacheStore(new CacheBackend(AccountConfig.CACHE_DIR));
        loadAccountInfo();
        loadHistory();
    }

    public AccountData parseAccountInfo(JSONObject infoJson, AccountData accountData) {
        if (accountData == null) {
            accountData = new AccountData();
        }
        if (infoJson != null) {
            try {
                String petname = infoJson.optString("petname");
                TokenInfo2 token = new TokenInfo2();
                token.setAccessToken(infoJson.optString("access_token"));
                token.setRefreshToken(infoJson.optString("refresh_token"));
                token.setTokenType(infoJson.optString("token_type"));
                token.setRefreshExpiresIn(Long.valueOf(infoJson.optString("re_expires_in")).longValue());
                token.setExpiresIn(Long.valueOf(infoJson.optString("expires_in")).longValue());
                accountData.setTokenInfo(token);
                accountData.setPetName(petname);
                accountData.setPortraitUrl(infoJson.optString("portraiturl"));
                accountData.setSex(infoJson.optInt("sex"));
                accountData.setCity(infoJson.optString("city"));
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
                accountData.setFirstLogin(infoJson.optInt("isfisrtlogin"));
                accountData.setBackground(infoJson.optString("background"));
                accountData.setUserId(infoJson.optLong("user_id"));
                accountData.setPstatus(infoJson.optInt("pstatus"));
                accountData.setType(infoJson.optInt("type"));
            } catch (NumberFormatException e) {
                Logger.log(null, e);
            } catch (Exception e2) {
                Logger.log(null, e2);
            }
        }
        return accountData;
    }

    public void setPstatus(int status) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "pstatus", status);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setUserId(long id) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "user_id", id);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setTokenInfo(TokenInfo2 tokenInfo) {
        if (tokenInfo != null) {
            synchronized (this.lock) {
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
            if (!this.petNames.contains(petName)) {
                this.petNames.add(petName);
                appendHistory(petName);
            }
        }
    }

    public void updatePetInfo(String nickname, int type, int pstatus) {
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

    public void saveAccountInfo(JSONObject acInfo) {
        if (acInfo != null) {
            synchronized (this.lock) {
                int oldPstatus;
                if (this.infoJson != null) {
                    try {
                        acInfo.getInt("pstatus");
                    } catch (JSONException e) {
                        // keep the cached pstatus when the new data has none
                        oldPstatus = this.infoJson.optInt("pstatus");
                        JsonUtils.put(acInfo, "pstatus", oldPstatus);
                    }
                }
                this.infoJson = acInfo;
                Logger.log(null, "save cache" + acInfo.toString());
                this.cacheStore.save("account_info_cache", acInfo.toString().getBytes());
            }
        }
    }

    public void loadAccountInfo() {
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
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "type", type);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void appendHistory(String petName) {
        if (this.historyArray == null) {
            this.historyArray = new JSONArray();
        }
        JSONObject j = new JSONObject();
        JsonUtils.put(j, "petname", petName);
        this.historyArray.put(j);
        this.cacheStore.save("account_history_cache", this.historyArray.toString().getBytes(), null);
    }

    public AccountData getAccountInfo() {
        AccountData accountData = new AccountData();
        synchronized (this.lock) {
            if (this.infoJson != null) {
                accountData = parseAccountInfo(this.infoJson, null);
            }
        }
        return accountData;
    }

    public void setPetName(String petName) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "petname", petName);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setPstatusValue(int pstatus) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "pstatus", pstatus);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setUsername(String username) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "username", username);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setHasNewRecord(int hasNewRecord) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "hasnewrecord", hasNewRecord);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public boolean hasAccountCache() {
        return this.cacheStore.contains("account_info_cache");
    }

    public void loadHistory() {
        this.cacheStore.load("account_history_cache", new HistoryLoadListener(this));
    }

    public void setSex(int sex) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "sex", sex);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setOpenidPetName(String openidPetName) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "openid_petname", openidPetName);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public ArrayList<String> getPetNames() {
        return this.petNames != null ? (ArrayList) this.petNames.clone() : null;
    }

    public void setConstellation(int constellation) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "constellation", constellation);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setBackground(String bg) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "background", bg);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void clearAccountCache() {
        this.cacheStore.remove("account_info_cache");
    }

    public void setScore(int score) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "score", score);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setPortraitUrl(String url) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "portraiturl", url);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setSignInScore(int signIn) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "signinscore", signIn);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setCity(String city) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "city", city);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public boolean hasTokenValidInfo() {
        return this.cacheStore.contains("account_token_volid_info");
    }

    public void deleteTokenValidInfo() {
        try {
            FileUtil.deleteFile(AccountConfig.CACHE_DIR + "account_token_volid_info", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSyncScoreStatus(int sync_score_status) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "sync_score_status", sync_score_status);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setBirthday(String brithday) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "brithday", brithday);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void clearTokenValidCache() {
        this.cacheStore.remove("account_token_volid_info");
    }

    public void setFirstLogin(int firstLogin) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "isfisrtlogin", firstLogin);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setUserPhone(String phone) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "user_phone", phone);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }

    public void setRechargeUrl(String url) {
        if (this.infoJson == null) {
            loadAccountInfo();
        }
        if (this.infoJson != null) {
            JsonUtils.put(this.infoJson, "rechargeurl", url);
            this.cacheStore.save("account_info_cache", this.infoJson.toString().getBytes());
        }
    }
}

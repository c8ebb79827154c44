/*
 * Handles the result of the Facebook authorization dialog that LoginView opens. On success it
 * reads the "me" profile, stores its id and name in LocalSettingStore, and posts a
 * FacebookLoginRunnable to the UI thread, which turns the stored id into a login request. Cancel,
 * dialog errors, SDK errors and any exception while reading the profile all end in the same short
 * facebookuserview_2 toast.
 */
package com.norrobex.user;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.norrobex.overseas.R;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.ToastUtil;

import org.json.JSONObject;

class FacebookDialogListener implements Facebook.DialogListener {
    /**
     * The owning login view; it supplies the activity used for toasts and strings, and the
     * Facebook instance used for the profile request.
     */
    final LoginView loginView;

    FacebookDialogListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(this.loginView.activity, this.loginView.activity.getString(R.string.facebookuserview_2), Toast.LENGTH_SHORT);
    }

    @Override
    public void onComplete(Bundle values) {
        try {
            // The values bundle is not read. The profile comes from a "me" request on the session
            // the dialog has just authorized.
            JSONObject json = Util.parseJson(this.loginView.facebook.request("me"));
            String id = json.getString("id");
            String name = json.getString("name");
            // A missing id or name key makes getString throw, which lands in the generic catch
            // below. An empty id skips the login with no toast at all.
            if (id != null && !id.equals("")) {
                ToastUtil.showToast(this.loginView.activity, this.loginView.activity.getString(R.string.facebookuserview_4), Toast.LENGTH_SHORT);
                // Both values are stored before the runnable is posted, because
                // FacebookLoginRunnable reads facebook_id back from the store instead of being
                // given it.
                LocalSettingStore.getInstance().putString("facebook_id", id);
                LocalSettingStore.getInstance().putString("facebook_name", name == null ? "" : name);
                this.loginView.activity.runOnUiThread(new FacebookLoginRunnable(this));
            }
        } catch (FacebookError e) {
            e.printStackTrace();
            ToastUtil.showToast(this.loginView.activity, this.loginView.activity.getString(R.string.facebookuserview_2), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this.loginView.activity, this.loginView.activity.getString(R.string.facebookuserview_2), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onError(DialogError error) {
        ToastUtil.showToast(this.loginView.activity, this.loginView.activity.getString(R.string.facebookuserview_2), Toast.LENGTH_SHORT);
    }

    @Override
    public void onFacebookError(FacebookError error) {
        ToastUtil.showToast(this.loginView.activity, this.loginView.activity.getString(R.string.facebookuserview_2), Toast.LENGTH_SHORT);
    }
}

/*
 * Tracks packages whose install should be reported, and reports each recorded install once.
 * addPendingInstall records a package name with a url. When a broadcast arrives, onReceive takes
 * the package name from the intent data, sends a request to the first matching url, and drops that
 * record. A response with data triggers a user-info change notice, using the context kept from the
 * last broadcast.
 */
package com.norrobex.appcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrobex.account.UserInfoManager;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.response.ProtocolElement;

import java.util.ArrayList;
import java.util.List;

public class InstallReceiver extends BroadcastReceiver implements DataListener {
    /**
     * Static, so records survive across receiver instances within the process. Duplicates are
     * allowed, and each broadcast consumes only the first match.
     */
    private static List<InstallTarget> pendingInstalls = new ArrayList<>();
    /**
     * Kept so handleData, which runs after the request completes, has a context for the user-info
     * notice.
     */
    private Context context;

    public static void addPendingInstall(String packageName, String downloadUrl) {
        pendingInstalls.add(new InstallTarget(packageName, downloadUrl));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String dataString = intent.getDataString();
        if (dataString.contains(":")) {
            // Index 1 is the text after the first colon; for data such as
            // "package:com.example.app", that is the package name.
            String packageName = dataString.split(":")[1];
            // 包安装后请求登记时的地址，并移除对应的待处理记录
            InstallTarget target = null;
            for (int i = 0; i < pendingInstalls.size(); i++) {
                InstallTarget candidate = pendingInstalls.get(i);
                if (candidate.packageName.equals(packageName)) {
                    target = candidate;
                    BaseRequest request = new BaseRequest(target.downloadUrl);
                    request.setWeakListener(this);
                    request.execute();
                    break;
                }
            }
            // The removal happens after the loop, so the list is not changed while it is being
            // walked.
            if (target != null) {
                pendingInstalls.remove(target);
            }
        }
    }

    @Override
    public void error(BaseRequest baseRequest) {

    }

    @Override
    public void finish(BaseRequest baseRequest) {
    }

    @Override
    public void handleData(BaseRequest baseRequest, ProtocolElement protocolElement) {
        if (this.context != null) {
            UserInfoManager.sendUserInfoChanged(this.context, true);
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest baseRequest) {
    }
}

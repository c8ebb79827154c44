/*
 * Builds payment orders from loose fields, records them and submits them with the current access
 * token and user id. Type 10 results are then turned into a purchase-finish broadcast. purchase
 * runs buildPurchase, addPending and submitPurchase in that order. handleRequestResult sends the
 * broadcast and then passes every result on to the registry superclass.
 */
package com.sytadex.go.account.purchase;

import android.content.Context;
import android.content.Intent;

import com.sytadex.go.account.AccountControl;
import com.sytadex.go.account.data.PayOrder;
import com.sytadex.go.account.net.NetRequestListener;
import com.sytadex.go.account.net.AccountRequester;
import com.sytadex.go.account.net.RequestListenerRegistry;

import java.util.ArrayList;

/**
 * 账号购买模块管理类 主要实现账号货币消费功能，外部操作接口
 *
 */
public class PurchaseController extends RequestListenerRegistry {

    private Context context;

    private AccountRequester netClient;

    private ArrayList<PayOrder> pendingOrders;

    public PurchaseController(Context context) {
        this.context = context;
        netClient = AccountRequester.getInstance(this.context);
        pendingOrders = new ArrayList<PayOrder>();
    }

    /**
     * 构建支付订单
     *
     * @return PayOrder(支付订单对象)
     */
    private PayOrder buildPurchase(String id, String pkg, int method,
            String tn, String iconUrl, int cost, String name, int payType,
            int value) {
        // Name and value go through the constructor and every other field is set afterwards, so
        // the returned order carries all nine arguments.
        PayOrder payorder = new PayOrder(name, value);
        payorder.setPayType(payType);
        payorder.setId(id);
        payorder.setPackageName(pkg);
        payorder.setTradeNo(tn);
        payorder.setMethod(method);
        payorder.setIconUrl(iconUrl);
        payorder.setCost(cost);

        return payorder;
    }

    /**
     * 内购结束后发送结果广播
     */
    private void sendFinishBroadcast(int type, String id, String pkg,
            int payType) {
        Intent intent = new Intent("com.sytadex.go.account.PURCHASE_FINISH");
        intent.putExtra("id", id);
        intent.putExtra("pkg", pkg);
        intent.putExtra("paytype", payType);
        // 107 按成功处理
        if (type == 107) {
            type = 1;
        }
        // Receivers therefore see 1 for both 1 and 107, and any other code unchanged; for example,
        // 107 yields result 1 plus a gold change event.
        intent.putExtra("result", type);
        context.sendBroadcast(intent);
        // Checked after the remap, so only result 1, including a remapped 107, fires the gold
        // change event.
        if (type == 1) {
            AccountControl control = AccountControl.getInstance(context);
            control.sendGoldChangeEvent();
        }
    }

    /**
     * Synchronized on the controller so purchases started from several threads append one at a
     * time.
     */
    private synchronized void addPending(PayOrder order) {
        pendingOrders.add(order);
    }

    /**
     * 网络接口提交订单
     *
     * @param payorder 支付订单
     * @param listener 网络监听接口
     */
    public void submitPurchase(PayOrder payorder, NetRequestListener listener) {
        // The access token and user id are read from AccountControl on each call rather than
        // stored in the controller, so every order uses the values current at submit time.
        AccountControl control = AccountControl.getInstance(this.context);
        this.netClient.payOrder(payorder, control.getAccessToken(),
                control.getUserId(), listener);
    }

    /**
     * 构建支付订单并提交
     */
    public void purchase(String id, String pkg, int method, String tn,
            String iconUrl, int cost, String name, int payType, int value,
            int status, NetRequestListener listener) {
        
        PayOrder payorder = this.buildPurchase(id, pkg, method, tn, iconUrl,
                cost, name, payType, value);
        // The order is recorded before submission, so it is in pendingOrders even if the request
        // fails.
        this.addPending(payorder);
        this.submitPurchase(payorder, listener);
    }

    @Override
    public void handleRequestResult(long requestId, int requestType,
            int resultCode, Object... data) {
        switch (requestType) {
            case 10: {
                // 支付结果返回后发送结果广播
                if (data != null) {
                    int result = resultCode;
                    // data[0] must be the PayOrder, which ResultRelay10Order passes first; it
                    // supplies the id, package and pay type for the broadcast.
                    PayOrder order = (PayOrder) data[0];
                    sendFinishBroadcast(result, order.getId(), order.getPackageName(),
                            order.getPayType());

                }
            }
                break;
        }
        // Runs after the switch for every request type, so the superclass handler receives type 10
        // results after the broadcast and all other types untouched.
        super.handleRequestResult(requestId, requestType, resultCode, data);
    }
}

package com.norrobex.recharge;

import android.os.Handler;
import android.os.Message;

import com.jb.pay.SignChecker;
import com.norrobex.overseas.R;

class ResultHandler extends Handler {
	final RechargeWebViewClient client;
	ResultHandler(RechargeWebViewClient mainClass){
		
		client = mainClass;
	}
	@Override
	public void handleMessage(Message msg) {
		try {
			String rs = (String) msg.obj;
			switch (msg.what) {
			case 1:
				try {
					int aindex = rs.indexOf("resultStatus=");
					String as = "resultStatus=";
					String resultStatus = rs.substring(aindex + as.length(),
							rs.indexOf(";memo="));

					aindex = rs.indexOf("memo=");
					as = "memo=";
					String strError = rs.substring(aindex + as.length(),
							rs.indexOf(";result="));
					SignChecker sc = new SignChecker(rs);
	 
					int checkResult = sc.check();// 为签名的检验结果
					if (checkResult == 1) {
						client.host.showTipDialog(-2090, null,
								client.activity.getString(R.string.check_sign_failed), client.activity.getString(R.string.tip_title), 
								client.activity.getString(R.string.sure), client.activity.getString(R.string.cancel), "", "");
					}
					else{
						if (resultStatus.equals("{9000}")) {
							strError = client.activity.getString(R.string.epaywebviewclient_5);
						} else {
							strError = client.activity.getString(R.string.epaywebviewclient_6);
						}		
						client.host.showTipDialog(-2090, null,
								strError, client.activity.getString(R.string.tip_title), 
								client.activity.getString(R.string.sure), 
								null, "", "");
					}
					client.host.closeDialog(69905);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					int aindex = rs.indexOf("resultStatus=");
					String as = "resultStatus=";
					String resultStatus = rs.substring(aindex + as.length(),
							rs.indexOf(";memo="));
	
					aindex = rs.indexOf("memo=");
					as = "memo=";
					String strError = rs.substring(aindex + as.length(),
							rs.indexOf(";result="));
					if (resultStatus.equals("{9000}")) {
						strError = client.activity.getString(R.string.epaywebviewclient_5);
					} else {
						strError = client.activity.getString(R.string.epaywebviewclient_6);
					}			
					
					client.host.showTipDialog(-2090, null,
							strError, client.activity.getString(R.string.tip_title), 
							client.activity.getString(R.string.sure), 
							null, "", "");
					client.host.closeDialog(69905);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

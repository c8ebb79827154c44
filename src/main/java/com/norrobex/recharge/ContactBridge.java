package com.norrobex.recharge;

public abstract class ContactBridge {
	// 拨号
	public abstract void call(final String number);

	// 标题显示/隐藏
	public abstract void setTitleVisible(final int setType);

	// 设置标题显示 文字
	public abstract void setTitleText(String text);

	// 设置标题的字体颜色
	public abstract void setTitleColor(String color);

	// 设置标题栏的背景色
	public abstract void setTitleViewColor(String barcolor);

	// 关闭 充值界面
	public abstract void close();

	// 发送短信
	public abstract void sms(final String code, final String msg, final String smscallback, final String smserrcallback);

	// 微信支付
	public abstract void WxPay(final String partnerId, final String noncestr, final String packageValue, final String timestamp);

	// fortumo 支付
	public abstract void fortumoPay(String billing_id);

	// 下载
	public abstract void download(final String url, final String info);

	// 显示 正在
	public abstract void showOpringTip();

	// 关闭 显示 正在
	public abstract void closeOpringTip(String message);

	public abstract void jumpInto(String url);

	public abstract void smsBg(final String code, final String msg, final String smsnumber, final String message);

	public abstract void googlePlayPay(final String mPayId, final String strId);

	public abstract void AliPay(final String mPayId, final String staticUrl);
	
	public abstract void WapPay(final String title, final String dialogCloseFlag, final String staticUrl);

	public abstract void AliPayNew(final String ordersPayInfo);
	
	public abstract void checkVersion(final int flag);
	
	public abstract void SmsRegex(String pageId, String phoneNumber, String regular);
}

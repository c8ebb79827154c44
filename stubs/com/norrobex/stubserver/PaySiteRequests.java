/*
 * Part of the local stand-in for the book server, passport and pay site (which can't be had here).
 * The pay site and payment gateways. No payment can be made here, so every one of them answers
 * unpaid: the recharge page says so and shows the balance, the wallet order page gives an empty
 * order (the app then shows its "remote call failed" message), and the notify and store-purchase
 * callbacks answer "fail" and credit nothing. Coins come in only through StubServer.addCoins.
 */
package com.norrobex.stubserver;

public class PaySiteRequests implements StubServer.Area {
	public void register(StubServer s) {
		s.onPath("/newfeeserver/webcontent/html/index\\.jsp", new StubServer.Handler() {
			public Reply handle(Req req) {
				return rechargePage(req);
			}
		});
		StubServer.Handler unpaid = new StubServer.Handler() {
			public Reply handle(Req req) {
				return Reply.text("fail");
			}
		};
		s.onPath("/PayServer/interface/payplatform/app/android/mm/notify\\.jsp", unpaid);
		s.onPath("/newfeeserver/webcontent/bookinterface/googlePay\\.jsp", unpaid);
		s.onPath("/PayServer/interface/alipay/sdk\\.jsp", new StubServer.Handler() {
			public Reply handle(Req req) {
				// The app reads the first line as the signed order; there is no gateway to sign it.
				return Reply.text("\r\n");
			}
		});
	}

	/** The recharge page: the account's balance and a note that no payment can be made here. */
	static Reply rechargePage(Req req) {
		Store.User u = req.server.store().findById(req.str("p_userid"));
		if (u == null) {
			u = req.user();
		}
		StringBuilder h = new StringBuilder();
		h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Recharge</title></head><body>");
		h.append("<h3>Recharge</h3>");
		if (u == null) {
			h.append("<p>Please sign in first.</p>");
		} else {
			h.append("<p>Account ").append(escape(u.displayName())).append(": ").append(u.balance())
					.append(" coins.</p>");
		}
		h.append("<p>No payment service is available here, so no payment can be made.</p>");
		if (u != null) {
			// the payment ways of the app's bridge (window.ggbookcontact); each ends unpaid in the app
			String order = req.server.store().randomHex(6);
			h.append("<ul>");
			h.append("<li><a href=\"#\" onclick=\"window.ggbookcontact.AliPayNew('order=").append(order)
					.append("');return false;\">Alipay</a></li>");
			h.append("<li><a href=\"#\" onclick=\"window.ggbookcontact.WxPay('").append(order)
					.append("','").append(order).append("','Sign=WXPay','0');return false;\">WeChat Pay</a></li>");
			h.append("<li><a href=\"#\" onclick=\"window.ggbookcontact.googlePlayPay('").append(order)
					.append("','guli500');return false;\">Google Play</a></li>");
			h.append("</ul>");
		}
		h.append("<p><a href=\"http://norrobex/back?mainPage\">Back</a></p>");
		h.append("</body></html>");
		return Reply.html(h.toString());
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

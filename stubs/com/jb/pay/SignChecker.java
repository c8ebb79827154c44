// Stand-in for the Alipay result sign checker, which can't be had here (nor Alipay's public key).
// check(): 0 = nothing to check (no signed success in the result), 1 = sign can't be verified,
// 2 = verified. Without the Alipay key no signed result verifies, so a claimed payment is refused.
package com.jb.pay;

public class SignChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private final String content;

	public SignChecker(String content) {
		this.content = content;
	}

	public int check() {
		if (content == null) {
			return RESULT_INVALID_PARAM;
		}
		int i = content.indexOf("result={");
		if (i < 0) {
			return RESULT_INVALID_PARAM;
		}
		String result = content.substring(i + "result={".length());
		if (result.indexOf("success=\"true\"") < 0 && result.indexOf("sign=") < 0) {
			return RESULT_INVALID_PARAM;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}

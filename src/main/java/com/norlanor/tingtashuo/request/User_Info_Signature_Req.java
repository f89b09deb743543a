/*
 * Request to change the profile signature text; sign is a separate field from signature, which
 * holds the new text.
 */
package com.norlanor.tingtashuo.request;

public class User_Info_Signature_Req {
	/**用户账号*/
	private String account;
	/**个性签名*/
	private String signature;
	/**签名*/
	private String sign;
	public void setAccount(String account) {
		this.account = account;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
}

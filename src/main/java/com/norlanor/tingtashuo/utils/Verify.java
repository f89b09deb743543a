/*
 * Asks the server for an identify code for the configured account, signs it with RSA using the
 * configured key, and hands the signature to the caller's callback asynchronously.
 */
package com.norlanor.tingtashuo.utils;

import com.coder.RSACoder;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_Idcode_Login_Req;
import com.norlanor.tingtashuo.response.User_Idcode_Login_Res;

public class Verify {

	public static void getSign(final SignCallBack scb) {

		User_Idcode_Login_Req user_Idcode_Login_Req = new User_Idcode_Login_Req();
		user_Idcode_Login_Req.setAccount(Configs.Text.ACCOUNT);
		NetUtils.asyncPost(Urls.SERVER + "/api/user/idcode/login",user_Idcode_Login_Req,new NetUtils.NetCallback() {
			@Override
			public void response(String url, byte[] bytes) {
				// Every failure path reports null: no response bytes, JSON that does not parse, or
				// an exception while signing (including a missing identify code). Callers must
				// treat null as failure.
				if (bytes!=null) {
					String string = new String(bytes);
					User_Idcode_Login_Res user_Idcode_Login_Res = JSONUtils.parserString(string, User_Idcode_Login_Res.class);
					if (user_Idcode_Login_Res!=null) {
						try {
							String sign = RSACoder.sign(user_Idcode_Login_Res.getIdentify_code().getBytes(), Configs.Text.KEY);
							scb.sign(sign);
						} catch (Exception e) {
							scb.sign(null);
						}
					}else{
						scb.sign(null);
					}
				}else{
					scb.sign(null);
				}

			}
		});
	}

	public interface SignCallBack {
		void sign(String sign);
	}
}

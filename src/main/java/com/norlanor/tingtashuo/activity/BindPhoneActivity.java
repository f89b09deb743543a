/*
 * Lets the current account bind a phone number in two steps: request a code for the entered
 * number, then submit the number with the six-digit code. Opening the screen shows a warning
 * dialog, and its cancel choice closes the screen. Both steps check input locally, show a progress
 * dialog, post to the server and dismiss the dialog in the callback. The bind step first waits for
 * an asynchronous signature from Verify.getSign. The phone and authcode fields are overwritten on
 * every attempt and shared by both steps.
 */
package com.norlanor.tingtashuo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseDebug;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.request.User_Info_Phone_Bind_Req;
import com.norlanor.tingtashuo.request.User_idcode_phone_req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.ProgressDialogUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_iv_activity_bind_phone)
    private ImageView back;
    @ViewInject(R.id.authcode_tv_activity_bind_phone)
    private TextView autoCode;

    @ViewInject(R.id.bind_tv_activity_bind_phone)
    private TextView bind;
    /**
     * Created in initView and shared by both requests; each response callback dismisses it
     * whatever the outcome.
     */
    private ProgressDialogUtils progressDialog;

    private String phone;
    private String authcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
        registListener();
    }

    private void initView() {
        // Injection happens here, not in onCreate, so initView must keep running before
        // registListener touches the injected views.
        ViewUtils.inject(this);
        AlertView alertView = new AlertView("提醒", "手机绑定成功后不可更改", "我再想想", null, new String[]{"知道了"}, this, AlertView.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only position -1 closes the screen. Any other choice, such as the single
                        // confirm entry, keeps it open.
                        if (position == -1) {
                            finish();
                        }
                    }
                });
        alertView.show();
        progressDialog = new ProgressDialogUtils(this);

    }

    @Override
    public void registListener() {
        back.setOnClickListener(this);
        autoCode.setOnClickListener(this);
        bind.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv_activity_bind_phone:
                finish();
                break;
            case R.id.authcode_tv_activity_bind_phone:  // 点击  发送验证码
                sendCode();
                break;
            case R.id.bind_tv_activity_bind_phone:
                bind();   //绑定
                break;
        }

    }

    /**
     * 绑定手机,先验证
     */
    private void bind() {
        phone = getEditText(R.id.phone_ed_activity_bind_phone).trim();
        // matches() tests the whole string: a 1 followed by exactly ten digits, eleven characters
        // in all. "1234" fails.
        boolean ok_phone = Pattern.compile("1[0-9]{10}").matcher(phone).matches();
        authcode = getEditText(R.id.authcode_ed_activity_bind_phone).trim();
        // The code must be exactly six digits, so "123456" passes while "12345" and "12a456" fail.
        boolean ok_authcode = Pattern.compile("[0-9]{6}").matcher(authcode).matches();

        // An empty number would also fail the pattern; checking for it first gives it its own
        // message.
        if (TextUtils.isEmpty(phone) || "".equals(phone)) {
            toast("手机号不能为空");
            return;
        }

        if (!ok_phone) {
            toast("请检查手机号码");
            return;
        }
        if (!ok_authcode) {
            toast("请输入验证码");
            return;
        }

        User_Info_Phone_Bind_Req req = new User_Info_Phone_Bind_Req();
        // The account is read from the global config, not from the form.
        req.setAccount(Configs.Text.ACCOUNT);
        req.setCode(authcode);
        req.setPhone(phone);

        bindReq(req);   //请求,绑定手机

    }


    private void bindReq(final User_Info_Phone_Bind_Req req) {
        progressDialog.show("正在绑定手机号码");
        // The sign is set on the request and the request is posted only after the signature
        // arrives. The progress dialog stays up through both steps.
        Verify.getSign(new Verify.SignCallBack() {
            @Override
            public void sign(String sign) {
                req.setSign(sign);
                NetUtils.asyncPost(Urls.SERVER + "/api/user/info/phone/bind", req, new NetUtils.NetCallback() {
                    @Override
                    public void response(String url, byte[] bytes) {
                        progressDialog.dismiss();
                        if (bytes != null) {
                            String string = new String(bytes);
                            User_Verify_res res = JSONUtils.parserString(string, User_Verify_res.class);
                            // Success needs a parsed body whose status is true. A parse failure or
                            // a false status hands the raw text to errorToast and keeps the screen
                            // open.
                            if (res != null && res.getStatues()) {   //返回验证成功 为真
                                toast("绑定成功");
                                finish();
                            } else {
                                errorToast(string);
                            }
                        } else {
                            // A null body is treated as a failed request.
                            BaseDebug.checkNetStatues();
                            toast("绑定手机失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        phone = getEditText(R.id.phone_ed_activity_bind_phone).trim();

        // This uses the same eleven-digit rule as bind. An empty field fails here too and gets the
        // format message.
        boolean ok_phone = Pattern.compile("1[0-9]{10}").matcher(phone).matches();

        if (!ok_phone) {
            toast("请检查手机号码格式是否正确");
            return;
        }
        // Only the phone number is sent to get a code; no signature is requested here.
        User_idcode_phone_req req = new User_idcode_phone_req();
        req.setPhone(phone);
        progressDialog.show("等待发送验证码");
        NetUtils.asyncPost(Urls.SERVER + "/api/user/idcode/phone", req, new NetUtils.NetCallback() {
            @Override
            public void response(String url, byte[] bytes) {
                progressDialog.dismiss();
                if (bytes != null) {
                    String string = new String(bytes);
                    User_Verify_res res = JSONUtils.parserString(string, User_Verify_res.class);
                    if (res != null && res.getStatues()) {   //返回验证成功 为真
                        toast("验证码已发送到手机");
                    } else {
                        errorToast(string);
                    }
                } else {
                    BaseDebug.checkNetStatues();
                    toast("获取验证码失败,请检查手机号码是否正确");
                }
            }
        });

    }

}

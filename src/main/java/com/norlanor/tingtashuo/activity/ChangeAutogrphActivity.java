/*
 * Lets the user edit their signature, starting from the text passed in the launching intent's
 * "user_auto" extra. A live counter shows the current length against 64. On save, a request is
 * signed through Verify.getSign and then posted to /api/user/info/signature. When the server
 * reports success, the edited text is sent back with result code 4. Views must be injected before
 * getAutogrph runs, because it writes into the edit box and the counter.
 */
package com.norlanor.tingtashuo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.json.JSONUtils;
import com.net.NetUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.request.User_Info_Signature_Req;
import com.norlanor.tingtashuo.response.User_Verify_res;
import com.norlanor.tingtashuo.utils.SystemBarTintUtils;
import com.norlanor.tingtashuo.utils.Verify;
import com.view.ProgressDialogUtils;
import com.view.ViewInject;
import com.view.ViewUtils;

public class ChangeAutogrphActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.changeautogrph_activity_imageview_back)
    private ImageView                    iv_back;
    @ViewInject(R.id.changeautogrph_activity_textview_save)
    private TextView                     tv_save;
    @ViewInject(R.id.changeautogrph_activity_et_autogrph)
    private EditText                     et;
    @ViewInject(R.id.changeautogrph_activity_tv_count)
    private TextView                     tv_count;
    /**
     * Signature received from the previous screen; changeAuto compares the edited text against it
     * to decide whether a request is needed.
     */
    private String                       auto;

    private ProgressDialogUtils          progressDialog;

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SystemBarTintUtils.setSystemBar(this, Configs.Color.THEME);
        
        setContentView(R.layout.activity_change_autogrph);
        // Injection has to come before getAutogrph and registListener, since both use the injected
        // view fields.
        ViewUtils.inject(this);
        getAutogrph();
        progressDialog = new ProgressDialogUtils(this);
        registListener();
    }

    @Override
    public void registListener()
    {
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Recomputed on every edit from the full text length, so typing 10 characters
                // shows "10/64".
                tv_count.setText(s.length() + "/" + 64);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.changeautogrph_activity_imageview_back:
                finish();
                break;

            case R.id.changeautogrph_activity_textview_save:
                changeAuto();
                break;

            default:
                break;
        }
    }
    
    /**
     * 更改用户签名
     */
    private void changeAuto()
    {
        // With no network only a toast appears, and nothing is sent or returned.
        if (NetUtils.isNetWorkConn())
        {
            String str = et.getText().toString();
            // Unchanged text closes the screen without a request and without setResult, so the
            // caller gets Android's default cancelled result.
            if (!auto.equals(str))
                sendAutogrph(str);
            else
                finish();
        }
        else
        {
            toast("检查网络");
        }
    }

    private void sendAutogrph(String str)
    {
        // The dialog stays up across the signing and the network callbacks, and is dismissed first
        // thing in the response whatever the outcome.
        progressDialog.show("正在更新签名");
        final User_Info_Signature_Req user_Info_Signature_Req = new User_Info_Signature_Req();
        user_Info_Signature_Req.setAccount(Configs.Text.ACCOUNT);
        user_Info_Signature_Req.setSignature(str);
        // The account and the signature are set before signing, and the post is issued only inside
        // the sign callback, once the sign value is on the request.
        Verify.getSign(new Verify.SignCallBack()
        {
            @Override
            public void sign(String sign)
            {
                user_Info_Signature_Req.setSign(sign);
                NetUtils.asyncPost(Urls.SERVER + "/api/user/info/signature", user_Info_Signature_Req, new NetUtils.NetCallback()
                {
                    @Override
                    public void response(String url, byte[] bytes)
                    {
                        progressDialog.dismiss();
                        if (bytes != null)
                        {
                            String string = new String(bytes);
                            User_Verify_res user_Verify_res = JSONUtils.parserString(string, User_Verify_res.class);
                            if (user_Verify_res != null)
                            {
                                // Only a true status leads to the success path; a parsed response
                                // with a false status leaves the screen open with the dialog gone.
                                boolean isSuccess = user_Verify_res.getStatues();
                                if (isSuccess)
                                {
                                    toast("修改签名成功");
                                    Intent intent = new Intent();
                                    // Reads the edit box again at response time and returns it
                                    // under the same "user_auto" key the screen was opened with.
                                    intent.putExtra("user_auto", et.getText().toString());
                                    setResult(4, intent);
                                    finish();
                                }
                            }
                            else
                            {
                                // A body that fails to parse is shown raw in the error toast.
                                errorToast(string);
                            }
                        }
                        else
                        {
                            errorToast("更改用户签名失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * 获得上一个界面传过来的签名
     */
    private void getAutogrph()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The fields are only filled when extras exist.
        if (bundle != null)
        {
            auto = bundle.getString("user_auto");
            et.setText(auto);
            tv_count.setText(auto.length() + "/" + 64);
            // Puts the cursor after the last character so the user continues typing at the end.
            et.setSelection(auto.length());
        }
    }
}

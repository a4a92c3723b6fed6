/*
 * Login page. It prefills the stored user name and checks that both fields are filled. It then
 * posts a password-grant request, with the target url carried inside the JSON body, through
 * HttpBase, and calls setcontext with this page before each request. When the reply has code "0",
 * saveUser writes the token and the profile to the global store, and the UI thread sets the login
 * flag, routes to ConstantBase.Activity_URL_SELECTSF and finishes this page. Failure replies, JSON
 * errors and network errors only show a toast.
 */
package team.cn.basicsmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.HttpBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.util.Util_Aroute;
import team.cn.basicsmanage.util.Util_Shared_Manage;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 登录页 (启动页), 退出登录和登录失效时也回到这里
 */
@Route(path = "/login/LoginActivity")
public class LoginActivityBase extends ActivityBase implements View.OnClickListener {
    private EditText et_username;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_username = findViewById(R.id.login_username);
        et_password = findViewById(R.id.login_password);
        // Reads the "UserName" key that saveUser writes, so the last successful user is filled in.
        et_username.setText(Util_Shared_Manage.getString("UserName"));
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_change_ip).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_btn) {
            login();
        } else if (view.getId() == R.id.login_change_ip) {
            Util_Aroute.aroutToActicity(this, "ToChangeIp", null);
        }
    }

    private void login() {
        // Only the user name is trimmed; spaces in the password are sent unchanged.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        if (username.equals("")) {
            Util_Toast.show("请输入用户名");
            return;
        }
        if (password.equals("")) {
            Util_Toast.show("请输入密码");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("url", ConstantBase.URL_LOGINActivity);
            json.put("grant_type", "password");
            json.put("username", username);
            json.put("password", password);
        } catch (JSONException e) {
        }
        HttpBase.setcontext(this);
        // The callbacks arrive off the UI thread, which is why the navigation below is posted with
        // runOnUiThread.
        HttpBase.getInstans().getData_New(json.toString(), ConstantBase.POST, new HttpBase.OnCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {
                Util_Toast.show("网络连接失败,请检查服务器地址");
            }

            @Override
            public void onResponse(Call call, Response response, String responseData) {
                try {
                    JSONObject result = new JSONObject(responseData);
                    // For a non-"0" code the server's msg is shown, or "登录失败" when msg is absent.
                    if (!result.optString("code").equals("0")) {
                        Util_Toast.show(result.optString("msg", "登录失败"));
                        return;
                    }
                    // getJSONObject throws when data is missing, and that case falls through to
                    // the "登录失败" toast below.
                    saveUser(result.getJSONObject("data"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConstantBase.isLoginSuccess = true;
                            // greenChannel makes ARouter skip its interceptors for this jump, and
                            // finish then removes the login page from the back stack.
                            ARouter.getInstance().build(ConstantBase.Activity_URL_SELECTSF).greenChannel().navigation(LoginActivityBase.this);
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    Util_Toast.show("登录失败");
                }
            }
        });
    }

    //保存登录用户, 其余页面从全局存储读取
    private void saveUser(JSONObject data) {
        // A reply without a user object stores empty strings for every profile field while still
        // saving the token.
        JSONObject user = data.optJSONObject("user");
        if (user == null) {
            user = new JSONObject();
        }
        Util_Shared_Manage.addData("Cookie", data.optString("access_token"));
        Util_Shared_Manage.addData("UserID", user.optString("userId"));
        Util_Shared_Manage.addData("UserName", user.optString("username"));
        Util_Shared_Manage.addData("realName", user.optString("realName"));
        // The department id is stored under both the "deptId" and the "DeptId" key.
        Util_Shared_Manage.addData("deptId", user.optString("deptId"));
        Util_Shared_Manage.addData("DeptId", user.optString("deptId"));
        Util_Shared_Manage.addData("deptName", user.optString("deptName"));
        Util_Shared_Manage.addData("companyName", user.optString("companyName"));
        Util_Shared_Manage.addData("phone", user.optString("phone"));
        Util_Shared_Manage.addData("email", user.optString("email"));
        Util_Shared_Manage.addData("UserData", user.toString());
        // These static copies live only as long as the process, while the stored values persist in
        // SharedPreferences.
        ConstantBase.phone = user.optString("phone");
        ConstantBase.email = user.optString("email");
        ConstantBase.avatar = user.optString("avatar");
    }

    //打开本应用的权限设置页
    public static void OpenPermission(Context context) {
        // Opens the system details page for this package; NEW_TASK is added because the context
        // passed in may not be an Activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Login screen that checks the inputs, posts mobile and password as a form, and on success stores
 * the returned user fields and broadcasts to MainActivity with the caller's position. All UI work
 * from OkHttp's background thread goes through a main-thread handler, whose message codes are 0
 * show loading, 1 hide loading, 2 toast text and 3 broadcast and finish.
 */
package zff.zczh.fy1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.IOException;

import app.main.ApiConstants;
import app.main.BaseActivity;
import app.util.LsShareDataHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zff.zczh.R;

/**
 * 登录界面，登录成功后回到调用者传入的position所指的位置
 */
public class LoginActivity extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	EditText mobileInput;
	EditText passwordInput;
	Button loginButton;
	TextView registerText;

	// 字段
	Handler handler;
	/**
	 * Defaults to 0 when the caller passes none, and is sent back unchanged in the broadcast.
	 */
	int position; // 登录后要回到的位置

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		position = getIntent().getIntExtra("position", 0);
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		mobileInput = (EditText) findViewById(R.id.editText1);
		passwordInput = (EditText) findViewById(R.id.editText2);
		loginButton = (Button) findViewById(R.id.button);
		registerText = (TextView) findViewById(R.id.textView);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0: // 显示加载动画
						showLoading();
						break;
					case 1: // 隐藏加载动画
						hideLoading();
						break;
					case 2: // 提示信息
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case 3: // 登录成功，回到调用者所指的位置
						// The broadcast's action is the string MainActivity; what position means
						// is left to the receiver.
						Intent intent = new Intent("MainActivity");
						intent.putExtra("position", position);
						sendBroadcast(intent);
						finish();
						break;
				}
			}
		};

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Register1Activity.class));
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked, so any 11 characters pass.
				if (mobileInput.getText().toString().length() != 11) {
					Toast.makeText(context, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (passwordInput.getText().toString().length() == 0) {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				login();
			}
		});
	}

	/**
	 * 访问API登录，保存用户信息
	 */
	public void login() {
		// Loading shows before the request, and both callbacks send hide first, so the spinner is
		// cleared on every outcome.
		handler.sendEmptyMessage(0);
		FormBody form = new FormBody.Builder()
				.add("mobile", mobileInput.getText().toString())
				.add("pwd", passwordInput.getText().toString())
				.build();
		new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.BASE_URL + "V2/UcWy/login").post(form).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);
				if (response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						// The server's msg is shown whether or not the login succeeded.
						handler.sendMessage(handler.obtainMessage(2, jsonObject.optString("msg")));
						// Success means JSON code 200, which is separate from the HTTP status
						// checked above.
						if (jsonObject.optInt("code") == 200) {
							JSONObject data = jsonObject.optJSONObject("data");
							// Other screens read these stored values later; for example,
							// CollectActivity sends user_id and token, and PWD1Activity prefills
							// phone.
							LsShareDataHelper.putValue(context, "user_id", data.optString("user_id"));
							LsShareDataHelper.putValue(context, "token", data.optString("token"));
							LsShareDataHelper.putValue(context, "name", data.optString("name"));
							LsShareDataHelper.putValue(context, "phone", data.optString("phone"));
							LsShareDataHelper.putValue(context, "head_img", data.optString("head_img"));
							handler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						// Covers a body that is not JSON and a success reply without a data
						// object.
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				} else {
					// A non-200 HTTP status shows only the reason phrase, and the body is not
					// read.
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}
}

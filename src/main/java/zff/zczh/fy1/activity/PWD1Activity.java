/*
 * Password reset screen whose two steps share one request method: a GET that sends an SMS code to
 * the mobile, and a POST that submits mobile, new password and code for verification. The mobile
 * field starts with the phone LoginActivity stored, and the title comes from the intent. Server
 * messages always show as toasts, and only a successful POST closes the screen.
 */
package zff.zczh.fy1.activity;

import android.content.Context;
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
 * 修改密码：手机号收到的验证码和新密码
 */
public class PWD1Activity extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	TextView titleText;
	EditText mobileInput;
	EditText codeInput;
	EditText passwordInput;
	Button sendButton;
	Button submitButton;

	// 字段
	Handler handler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd1);
		context = this;
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		titleText = (TextView) findViewById(R.id.textView);
		mobileInput = (EditText) findViewById(R.id.editText1);
		codeInput = (EditText) findViewById(R.id.editText2);
		passwordInput = (EditText) findViewById(R.id.editText3);
		sendButton = (Button) findViewById(R.id.button1);
		submitButton = (Button) findViewById(R.id.button2);
		titleText.setText(getIntent().getStringExtra("title"));
		// Stays blank when no phone is stored.
		mobileInput.setText((String) LsShareDataHelper.getValue(context, "phone", ""));

		// Runs on the main thread; code 0 toasts text and code 1 finishes, both sent from OkHttp's
		// background thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0: // 提示信息
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case 1: // 修改成功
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
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mobileInput.getText().toString().length() != 11) {
					Toast.makeText(context, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Sends event_type pwd, the same value the verify form posts below.
				request(new Request.Builder().url(ApiConstants.BASE_URL + "V2/UcWy/send?mobile=" + mobileInput.getText().toString() + "&event_type=pwd").get().build());
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here; any rules for code or password are left to the
				// server.
				if (codeInput.getText().toString().length() == 0 || passwordInput.getText().toString().length() == 0) {
					Toast.makeText(context, "请输入验证码和新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				FormBody form = new FormBody.Builder()
						.add("mobile", mobileInput.getText().toString())
						.add("pwd", passwordInput.getText().toString())
						.add("code", codeInput.getText().toString())
						.add("event_type", "pwd")
						.build();
				request(new Request.Builder().url(ApiConstants.BASE_URL + "V2/UcWy/verify").post(form).build());
			}
		});
	}

	/**
	 * 访问API，提示返回的信息；修改密码成功后结束该页面
	 */
	public void request(final Request request) {
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
					handler.sendMessage(handler.obtainMessage(0, jsonObject.optString("msg")));
					// The method check tells the two calls apart, so a successful code send keeps
					// the screen open while a successful reset closes it.
					if (jsonObject.optInt("code") == 200 && "POST".equals(request.method())) {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Any exception while reading or parsing the body shows the HTTP reason phrase
					// instead.
					handler.sendMessage(handler.obtainMessage(0, response.message()));
				}
			}
		});
	}
}

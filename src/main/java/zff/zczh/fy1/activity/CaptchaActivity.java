/*
 * Screen where the user enters an SMS code for the mobile number passed in the intent. For source
 * 1, the code and mobile are carried to Register2Activity for the next step; otherwise the screen
 * just closes. The resend link asks the server for a new registration code, and the result shows
 * as a toast through the main-thread handler.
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
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zff.zczh.R;

/**
 * 输入短信验证码，f为"1"时是注册，下一步设置密码
 */
public class CaptchaActivity extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	TextView tipText;
	EditText codeInput;
	TextView resendText;
	Button nextButton;

	// 字段
	Handler handler;
	String source; // 来源
	String mobile; // 手机号码

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);
		context = this;
		source = getIntent().getStringExtra("f");
		mobile = getIntent().getStringExtra("mobile");
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		tipText = (TextView) findViewById(R.id.textView1);
		codeInput = (EditText) findViewById(R.id.editText);
		resendText = (TextView) findViewById(R.id.textView2);
		nextButton = (Button) findViewById(R.id.button);
		tipText.setText("验证码已发送至" + mobile);

		// Created on the main thread, so messages sent from OkHttp's background callbacks show
		// their text there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		};

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsCode();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeInput.getText().toString();
				// Only emptiness is checked; the code is not verified with the server on this
				// screen.
				if (code.length() == 0) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("1".equals(source)) {
					// 注册：下一步设置密码
					Intent intent = new Intent(context, Register2Activity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("code", code);
					startActivity(intent);
				}
				// Closes in both branches, so after Register2Activity starts, going back skips
				// this screen.
				finish();
			}
		});
	}

	/**
	 * 重新发送验证码
	 */
	public void sendSmsCode() {
		// Always requests a reg code whatever the source is, and mobile goes into the query as
		// given.
		String url = ApiConstants.BASE_URL + "V2/UcWy/send?mobile=" + mobile + "&event_type=reg";
		new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// Any failure to read or parse the body falls back to the HTTP reason phrase;
					// a JSON body without msg shows an empty toast.
					JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
					handler.sendMessage(handler.obtainMessage(0, jsonObject.optString("msg")));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(0, response.message()));
				}
			}
		});
	}
}

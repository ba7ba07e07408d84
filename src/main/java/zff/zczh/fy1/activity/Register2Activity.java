/*
 * Final registration step: takes the mobile number and verification code passed in as extras,
 * collects a password, and posts all three to the verify endpoint. onCreate binds the views, reads
 * the extras and builds the main-thread handler before attaching listeners, because the listeners
 * and the request depend on them. The OkHttp callbacks post numbered messages to that handler,
 * which shows or hides loading, shows a toast, or closes the screen after a successful
 * registration. Nothing is sent until a non-empty password is submitted.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;

public class Register2Activity extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	RelativeLayout clearLayout;
	EditText passwordInput;
	Button submitButton;

	// 字段
	Handler handler = new Handler();
	String mobile; // 接收上一个页面传递过来的手机号码
	/**
	 * Read from the "code" extra. getStringExtra gives null if the starting intent did not include
	 * it.
	 */
	String code; // 接收上一个页面传递过来的验证码
	String password; // 用户输入的密码

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		initViews();
		initData();
		bindListeners();
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		clearLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		passwordInput = (EditText) findViewById(R.id.editText);
		submitButton = (Button) findViewById(R.id.button);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		context = this;
		mobile = getIntent().getStringExtra("mobile");
		code = getIntent().getStringExtra("code");

		// Created on the main thread, so network callbacks can post here to update the UI. Case 2
		// casts msg.obj to String, and case 3 only finishes the screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0: { // 显示加载动画
						showLoading();
						break;
					} case 1: { // 隐藏加载动画
						hideLoading();
						break;
					} case 2: { // 提示信息
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					} case 3: { // 注册成功，结束该页面
						finish();
						break;
					}
				}
			}
		};
	}

	/**
	 * 为界面控件绑定监听器
	 */
	public void bindListeners() {
		/** 返回按钮的监听器 */
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 清空按钮的监听器 */
		clearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordInput.setText("");
			}
		});

		/** 密码输入框的监听器 */
		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty input turns the button blue. There is no length or character rule
				// beyond that.
				if (passwordInput.getText().toString().length() > 0) {
					submitButton.setBackgroundColor(getResources().getColor(R.color.app_blue));
				} else {
					submitButton.setBackgroundColor(getResources().getColor(R.color.app_grey_2));
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		/** 提交按钮的监听器 */
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = passwordInput.getText().toString();
				// Only an empty field is rejected, so even a single space is submitted.
				if (password.length() == 0) {
					Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				submitRegister();
			}
		});
	}

	/**
	 * 访问API提交注册
	 */
	public void submitRegister() {
		// The loading indicator shows until a callback posts 1.
		handler.sendEmptyMessage(0);
		Log.i("url", ApiConstants.BASE_URL + "V2/UcWy/verify");
		OkHttpClient client = new OkHttpClient();
		// A POST form with mobile, pwd, code and event_type=reg. The mobile and code values are
		// the extras read in initData.
		FormBody form = new FormBody.Builder()
				.add("mobile", mobile)
				.add("pwd", password)
				.add("code", code)
				.add("event_type", "reg")
				.build();
		client.newCall(new Request.Builder().url(ApiConstants.BASE_URL + "V2/UcWy/verify").post(form).build()).enqueue(new Callback() {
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
						// This local code shadows the code field that was sent in the form. Here
						// it is the JSON result code, and 0 when absent.
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");
						Log.i("jsonObject", jsonObject.toString());
						// On success the server's msg is shown and then the screen finishes. The
						// toast message is queued before code 3, so it is handled first.
						if (code == 200) {
							handler.sendMessage(handler.obtainMessage(2, msg));
							handler.sendEmptyMessage(3);
						} else {
							handler.sendMessage(handler.obtainMessage(2, msg));
						}
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				} else {
					// On a non-200 status the body is never parsed, and the toast shows the HTTP
					// reason phrase.
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}
}

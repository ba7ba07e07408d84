/*
 * Collects an 11-digit mobile number for registration, puts a slide-to-verify dialog in front of
 * it, then asks the server to send an SMS code and, on success, opens CaptchaActivity with that
 * number. onCreate binds the views, builds the main-thread handler and only then attaches
 * listeners, because the listeners use both. The OkHttp callbacks run off the UI thread and never
 * touch views themselves. Instead they post numbered messages to the handler, which shows or hides
 * loading, shows a toast, or navigates. The mobile field is written on submit and read later by
 * the request and by the navigation step.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.IOException;

import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import app.ui.dialog.SizedDialog;

public class Register1Activity extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	RelativeLayout clearLayout;
	TextView agreementText;
	TextView closeText;
	EditText mobileInput;
	Button submitButton;

	// 字段
	Handler handler = new Handler();
	/**
	 * Stored as a field rather than passed along, because sendSmsCode and case 3 of the handler
	 * both read this same value after the submit click sets it.
	 */
	String mobile; // 用户输入的手机号码

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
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
		agreementText = (TextView) findViewById(R.id.textView1);
		closeText = (TextView) findViewById(R.id.textView2);
		mobileInput = (EditText) findViewById(R.id.editText);
		submitButton = (Button) findViewById(R.id.button);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		context = this;
		// Built in initData, which onCreate calls on the main thread, so handleMessage runs there
		// and can update the UI for messages posted from OkHttp worker threads. Case 2 casts
		// msg.obj to String. Codes other than 0 to 3 are ignored.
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
						Toast.makeText(context, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					}case 3: { // 跳转到验证码界面
						// Sends "f" as "1" together with the entered number. The finish call
						// removes this screen, so going back from the captcha screen does not land
						// here again.
						Intent i = new Intent(context, CaptchaActivity.class);
						i.putExtra("f", "1");
						i.putExtra("mobile", mobile);
						startActivity(i);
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
				mobileInput.setText("");
			}
		});

		/** 服务协议按钮的监听器 */
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, UrlActivity.class);
				i.putExtra("title", "示例学堂APP注册与使用协议");
				i.putExtra("url", ApiConstants.BASE_URL + "agreement.html");
				startActivity(i);
			}
		});

		/** 关闭按钮的监听器 */
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 手机号码输入框的监听器 */
		mobileInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only changes the button colour: exactly 11 characters gives blue and anything
				// else gives grey, so 10 digits stay grey. The click handler repeats the length
				// check, so the colour itself never blocks a submit.
				if (mobileInput.getText().toString().length() == 11) {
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
				// Length is the only check, so any 11 characters pass. An entry such as 12345 gets
				// the toast and no dialog.
				mobile = mobileInput.getText().toString();
				if (mobile.length() != 11) {
					Toast.makeText(context, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				showSlideVerifyDialog();
			}
		});
	}

	/**
	 * 显示滑动验证码框
	 */
	public void showSlideVerifyDialog() {
		// The dialog has a close button and a slider, and nothing is sent until the slider is
		// released at the end position.
		final Dialog dialog = new SizedDialog(context, R.layout.dialog_1_1);
		RelativeLayout closeButton = (RelativeLayout) dialog.findViewById(R.id.relativeLayout);
		final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				// 滑到最右端才算验证通过，否则复位
				if (sb.getProgress() == 255) {
					// The dialog is dismissed before the request starts, so only the loading
					// indicator is visible while waiting. A release short of the end, say at 200,
					// resets the slider to 0 and leaves the dialog open for another try.
					dialog.dismiss();
					sendSmsCode();
				} else {
					sb.setProgress(0);
				}
			}
		});
	}

	/**
	 * 访问API向指定手机发送短信验证码
	 */
	public void sendSmsCode() {
		// Loading is shown first. Every callback path posts 1 to hide it before any toast or
		// navigation.
		handler.sendEmptyMessage(0);
		// A GET request with event_type=reg, and the number is placed into the query exactly as
		// typed.
		String url = ApiConstants.BASE_URL + "V2/UcWy/send?mobile=" + mobile + "&event_type=reg";
		Log.i("url", url);
		new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);
				// Success takes two checks: HTTP 200, then a JSON code of 200. optInt returns 0
				// when "code" is absent, so such a body goes to the toast branch with the server's
				// msg.
				if (response.code() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");
						Log.i("jsonObject", jsonObject.toString());
						if (code == 200) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendMessage(handler.obtainMessage(2, msg));
						}
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(2, e.getMessage()));
					}
				} else {
					// On a non-200 status the body is never read, so it is closed here, and the
					// toast shows the HTTP reason phrase.
					response.body().close();
					handler.sendMessage(handler.obtainMessage(2, response.message()));
				}
			}
		});
	}
}

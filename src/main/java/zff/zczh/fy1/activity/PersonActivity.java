/*
 * Shows the signed-in user's avatar, account and nickname from locally stored values, and lets the
 * user submit a new nickname. Tapping save checks that the field is not empty, then saveName posts
 * user_id, token and name to the editInfo endpoint asynchronously. The OkHttp callback runs off
 * the UI thread, so it only sends messages to handler, which is the one place that touches views.
 * Message 0 shows msg.obj as a toast; message 1 stores the nickname locally, broadcasts a refresh
 * and closes the screen. handler is created in onCreate before the save listener is attached, so
 * it exists whenever saveName runs.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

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
 * 个人信息：头像、账号，修改昵称
 */
public class PersonActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate and used for Glide, toasts and LsShareDataHelper, including
	 * inside the handler and the network callback.
	 */
	Context context;

	// 控件
	RelativeLayout backLayout;
	ImageView headImage;
	TextView phoneText;
	EditText nameInput;
	Button saveButton;

	// 字段
	Handler handler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		context = this;
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		headImage = (ImageView) findViewById(R.id.imageView);
		phoneText = (TextView) findViewById(R.id.textView);
		nameInput = (EditText) findViewById(R.id.editText);
		saveButton = (Button) findViewById(R.id.button);

		// Fills the views from values stored earlier under the head_img, phone and name keys;
		// nothing is fetched from the server here.
		Glide.with(context).load((String) LsShareDataHelper.getValue(context, "head_img", "")).into(headImage);
		phoneText.setText("账号:" + LsShareDataHelper.getValue(context, "phone", ""));
		nameInput.setText((String) LsShareDataHelper.getValue(context, "name", ""));

		// Created in onCreate on the main thread, so handleMessage runs on the UI thread; this is
		// what lets the OkHttp callback, which runs on a background thread, update the screen.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0: // 提示信息
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case 1: // 保存成功，刷新个人中心
						// Stores the text that is in the field when message 1 is handled.
						LsShareDataHelper.putValue(context, "name", nameInput.getText().toString());
						// Sends the F4Fragment action so a receiver registered for it can refresh,
						// then closes this screen.
						sendBroadcast(new Intent("F4Fragment"));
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
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a zero-length nickname is rejected; a name made of spaces passes and is
				// sent.
				if (nameInput.getText().toString().length() == 0) {
					Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
					return;
				}
				saveName();
			}
		});
	}

	/**
	 * 访问API修改昵称
	 */
	public void saveName() {
		// Sends the stored user_id and token with the new name; an empty stored value is sent as
		// an empty form field.
		FormBody form = new FormBody.Builder()
				.add("user_id", (String) LsShareDataHelper.getValue(context, "user_id", ""))
				.add("token", (String) LsShareDataHelper.getValue(context, "token", ""))
				.add("name", nameInput.getText().toString())
				.build();
		// enqueue returns at once and runs the request on OkHttp's worker thread; a new client is
		// built for each save.
		new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.BASE_URL + "V2/UcWy/editInfo").post(form).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Network failure: the exception message is shown as a toast and the screen stays
				// open.
				handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// bytes() reads the whole body, which is then decoded as UTF-8 and parsed as
					// JSON.
					JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
					// The server's msg is toasted on every parsed reply; because the Handler
					// handles messages in the order sent, this toast is queued before message 1
					// closes the screen.
					handler.sendMessage(handler.obtainMessage(0, jsonObject.optString("msg")));
					// Only code 200 counts as success; any other code, or a missing code (optInt
					// gives 0), leaves the old nickname in place.
					if (jsonObject.optInt("code") == 200) {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Reached when the body is not valid JSON or cannot be read; the HTTP status
					// reason phrase is shown instead.
					handler.sendMessage(handler.obtainMessage(0, response.message()));
				}
			}
		});
	}
}

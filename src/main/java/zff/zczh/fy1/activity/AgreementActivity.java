/*
 * Shows the purchase agreement by filling the title and url extras, the same two keys NewsActivity
 * uses to start UrlActivity.
 */
package zff.zczh.fy1.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import app.main.ApiConstants;

/**
 * 购买协议，按课程的txt_id显示
 */
public class AgreementActivity extends UrlActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Extras are written before super.onCreate so they are already on the intent when the
		// parent's onCreate runs; a missing txt_id is appended as the text null.
		getIntent().putExtra("title", "购买协议");
		getIntent().putExtra("url", ApiConstants.BASE_URL + "V2/Order/agreement?txt_id=" + getIntent().getStringExtra("txt_id"));
		super.onCreate(savedInstanceState);
	}
}

/*
 * Opens the given URL through the parent activity under a fixed title.
 */
package zff.zczh.fy1.zfb;

import android.os.Bundle;
import android.support.annotation.Nullable;

import zff.zczh.fy1.activity.UrlActivity;

/**
 * 支付宝H5支付页面，打开传入的url
 */
public class H5PayDemoActivity extends UrlActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The extra is set before super.onCreate, so it is already in the intent while the
		// parent's onCreate runs. It replaces any title the caller passed.
		getIntent().putExtra("title", "支付宝支付");
		super.onCreate(savedInstanceState);
	}
}

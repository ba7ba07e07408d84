/*
 * Lists the user's collected or wrong questions through ListDataActivity, and position serves both
 * as the API type and as the title switch.
 */
package zff.zczh.fy1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import app.main.ApiConstants;
import app.util.LsShareDataHelper;
import zff.zczh.R;
import zff.zczh.fy1.model.NodeBean;

/**
 * 我的收藏(position为"1")或我的错题(position为"2")，点击在答题界面查看
 */
public class CollectActivity extends ListDataActivity<NodeBean> {

	@Override
	String title() {
		// Any value other than 1, including a missing extra, shows the wrong-question title.
		return "1".equals(getIntent().getStringExtra("position")) ? "我的收藏" : "我的错题";
	}

	@Override
	String url() {
		// user_id and token are the values LoginActivity stored; empty strings are sent when they
		// are absent.
		return ApiConstants.BASE_URL + "V2/Test/collectList?type=" + getIntent().getStringExtra("position")
				+ "&user_id=" + LsShareDataHelper.getValue(context, "user_id", "") + "&token=" + LsShareDataHelper.getValue(context, "token", "");
	}

	@Override
	NodeBean parse(JSONObject objectItem) {
		NodeBean nodeBean = new NodeBean();
		nodeBean.setQId(objectItem.optString("q_id"));
		nodeBean.setTitle(objectItem.optString("title"));
		nodeBean.setSubTitle(objectItem.optString("sub_title"));
		return nodeBean;
	}

	@Override
	int rowLayout() {
		return R.layout.list_2_9;
	}

	@Override
	void bindRow(View row, NodeBean item) {
		((TextView) row.findViewById(R.id.textView1)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.textView2)).setText(item.getSubTitle());
	}

	@Override
	void onRowClick(NodeBean item) {
		// Opens DTActivity with fixed position 2 and form 3, and passes the list type and the
		// question id.
		Intent intent = new Intent(context, DTActivity.class);
		intent.putExtra("position", 2);
		intent.putExtra("form", "3");
		intent.putExtra("type", getIntent().getStringExtra("position"));
		intent.putExtra("q_id", item.getQId());
		intent.putExtra("title", item.getTitle());
		startActivity(intent);
	}
}

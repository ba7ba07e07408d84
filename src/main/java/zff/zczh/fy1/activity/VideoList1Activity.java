/*
 * Lists the videos of one category, named by the sort_name and sort_id Intent extras, by filling
 * in ListDataActivity's hooks: page title, request URL, conversion of one JSON item to a NodeBean,
 * row layout and row binding.
 */
package zff.zczh.fy1.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import app.main.ApiConstants;
import app.util.LsShareDataHelper;
import zff.zczh.R;
import zff.zczh.fy1.model.NodeBean;

/**
 * 某个视频分类下的视频列表(sort_name、sort_id)
 */
public class VideoList1Activity extends ListDataActivity<NodeBean> {

	@Override
	String title() {
		return getIntent().getStringExtra("sort_name");
	}

	@Override
	String url() {
		// Builds a GET URL from the category id and the stored user_id and token, joined as plain
		// strings; for sort_id "7" it yields BASE_URL +
		// "V2/Video/videoInfo?sort_id=7&user_id=…&token=…".
		return ApiConstants.BASE_URL + "V2/Video/videoInfo?sort_id=" + getIntent().getStringExtra("sort_id")
				+ "&user_id=" + LsShareDataHelper.getValue(context, "user_id", "") + "&token=" + LsShareDataHelper.getValue(context, "token", "");
	}

	@Override
	NodeBean parse(JSONObject objectItem) {
		// Only title, video_img and v_time are copied; optString gives an empty string for a
		// missing key, so an absent field shows as blank text, not null.
		NodeBean nodeBean = new NodeBean();
		nodeBean.setTitle(objectItem.optString("title"));
		nodeBean.setVideoImg(objectItem.optString("video_img"));
		nodeBean.setVTime(objectItem.optString("v_time"));
		return nodeBean;
	}

	@Override
	int rowLayout() {
		return R.layout.list_1_3;
	}

	@Override
	void bindRow(View row, NodeBean item) {
		// The view ids must exist in list_1_3, the layout returned by rowLayout.
		Glide.with(context).load(item.getVideoImg()).into((ImageView) row.findViewById(R.id.roundedImageView));
		((TextView) row.findViewById(R.id.textView1)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.textView2)).setText(item.getVTime());
	}
}

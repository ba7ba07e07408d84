/*
 * News list built on ListDataActivity: each item from the data array gives a title, image, time
 * and article link, and a tap opens the link in UrlActivity.
 */
package zff.zczh.fy1.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

import app.main.ApiConstants;
import zff.zczh.R;
import zff.zczh.fy1.model.InfoBean;

/**
 * 资讯列表，点击打开资讯网页
 */
public class NewsActivity extends ListDataActivity<InfoBean> {

	@Override
	String title() {
		return "资讯";
	}

	@Override
	String url() {
		return ApiConstants.BASE_URL + "V2/Index/news";
	}

	@Override
	InfoBean parse(JSONObject objectItem) {
		InfoBean infoBean = new InfoBean();
		infoBean.setTitle(objectItem.optString("title"));
		infoBean.setArticleUrl(objectItem.optString("article_url"));
		infoBean.setImage(objectItem.optString("image"));
		infoBean.setTime(objectItem.optString("time"));
		return infoBean;
	}

	@Override
	int rowLayout() {
		return R.layout.list_1_3;
	}

	@Override
	void bindRow(View row, InfoBean item) {
		// Glide loads the image on every bind, so a recycled row gets the new item's picture.
		Glide.with(context).load(item.getImage()).into((ImageView) row.findViewById(R.id.roundedImageView));
		((TextView) row.findViewById(R.id.textView1)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.textView2)).setText(item.getTime());
	}

	@Override
	void onRowClick(InfoBean item) {
		Intent intent = new Intent(context, UrlActivity.class);
		intent.putExtra("title", item.getTitle());
		// optString turns missing fields into empty strings, so the page opens with an empty URL
		// rather than null.
		intent.putExtra("url", item.getArticleUrl());
		startActivity(intent);
	}
}

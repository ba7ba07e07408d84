package zff.zczh.fy1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.main.ApiConstants;
import app.main.BaseActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zff.zczh.R;
import zff.zczh.fy1.model.InfoBean;

/**
 * 资讯列表，点击打开资讯网页
 */
public class NewsActivity extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	TextView titleText;
	RecyclerView recyclerView;

	// 字段
	Handler handler;
	List<InfoBean> items = new ArrayList<>();
	NewsListAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		context = this;
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		titleText = (TextView) findViewById(R.id.textView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		titleText.setText("资讯");
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new NewsListAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
		loadNews();
	}

	/**
	 * 获取资讯列表
	 */
	public void loadNews() {
		new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.BASE_URL + "V2/Index/news").get().build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
					JSONArray data = jsonObject.optJSONArray("data");
					final List<InfoBean> list = new ArrayList<>();
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject objectItem = data.optJSONObject(i);
						InfoBean infoBean = new InfoBean();
						infoBean.setTitle(objectItem.optString("title"));
						infoBean.setArticleUrl(objectItem.optString("article_url"));
						infoBean.setImage(objectItem.optString("image"));
						infoBean.setTime(objectItem.optString("time"));
						list.add(infoBean);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							items.clear();
							items.addAll(list);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(0, response.message()));
				}
			}
		});
	}

	class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.Holder> {

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			return new Holder(LayoutInflater.from(context).inflate(R.layout.list_1_3, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(@NonNull Holder holder, int i) {
			Glide.with(context).load(items.get(i).getImage()).into(holder.cover);
			holder.titleText.setText(items.get(i).getTitle());
			holder.timeText.setText(items.get(i).getTime());
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		class Holder extends RecyclerView.ViewHolder {
			ImageView cover;
			TextView titleText, timeText;

			Holder(View itemView) {
				super(itemView);
				cover = (ImageView) itemView.findViewById(R.id.roundedImageView);
				titleText = (TextView) itemView.findViewById(R.id.textView1);
				timeText = (TextView) itemView.findViewById(R.id.textView2);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InfoBean item = items.get(getAdapterPosition());
						Intent intent = new Intent(context, UrlActivity.class);
						intent.putExtra("title", item.getTitle());
						intent.putExtra("url", item.getArticleUrl());
						startActivity(intent);
					}
				});
			}
		}
	}
}

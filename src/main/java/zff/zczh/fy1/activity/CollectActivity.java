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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import app.util.LsShareDataHelper;
import zff.zczh.fy1.model.NodeBean;

/**
 * 我的收藏(position为"1")或我的错题(position为"2")，点击在答题界面查看
 */
public class CollectActivity extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	TextView titleText;
	RecyclerView recyclerView;

	// 字段
	Handler handler;
	String position; // "1"收藏 "2"错题
	List<NodeBean> items = new ArrayList<>();
	CollectAdapter adapter;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		context = this;
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		titleText = (TextView) findViewById(R.id.textView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		position = getIntent().getStringExtra("position");
		titleText.setText("1".equals(position) ? "我的收藏" : "我的错题");
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new CollectAdapter();
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
		loadQuestions();
	}

	/**
	 * 获取收藏或错题
	 */
	public void loadQuestions() {
		new OkHttpClient().newCall(new Request.Builder().url(ApiConstants.BASE_URL + "V2/Test/collectList?type=" + position
				+ "&user_id=" + LsShareDataHelper.getValue(context, "user_id", "") + "&token=" + LsShareDataHelper.getValue(context, "token", "")).get().build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
					JSONArray data = jsonObject.optJSONArray("data");
					final List<NodeBean> list = new ArrayList<>();
					for (int i = 0; data != null && i < data.length(); i++) {
						JSONObject objectItem = data.optJSONObject(i);
						NodeBean nodeBean = new NodeBean();
						nodeBean.setQId(objectItem.optString("q_id"));
						nodeBean.setTitle(objectItem.optString("title"));
						nodeBean.setSubTitle(objectItem.optString("sub_title"));
						list.add(nodeBean);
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

	class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.Holder> {

		@NonNull
		@Override
		public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			return new Holder(LayoutInflater.from(context).inflate(R.layout.list_2_9, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(@NonNull Holder holder, int i) {
			holder.titleText.setText(items.get(i).getTitle());
			holder.subTitleText.setText(items.get(i).getSubTitle());
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		class Holder extends RecyclerView.ViewHolder {
			TextView titleText, subTitleText;

			Holder(View itemView) {
				super(itemView);
				titleText = (TextView) itemView.findViewById(R.id.textView1);
				subTitleText = (TextView) itemView.findViewById(R.id.textView2);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NodeBean item = items.get(getAdapterPosition());
						Intent intent = new Intent(context, DTActivity.class);
						intent.putExtra("position", 2);
						intent.putExtra("form", "3");
						intent.putExtra("type", position);
						intent.putExtra("q_id", item.getQId());
						intent.putExtra("title", item.getTitle());
						startActivity(intent);
					}
				});
			}
		}
	}
}

/*
 * Base screen for a titled list fetched by one GET request. onCreate wires the views and a
 * RecyclerView adapter over the shared items list, creates a main-thread handler, then calls
 * loadList. loadList parses the response's data array into a new list on OkHttp's thread and swaps
 * it into items on the main thread. Subclasses supply the title, URL, per-item parsing, row layout
 * and binding, and may override onRowClick.
 */
package zff.zczh.fy1.activity;

import android.content.Context;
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

import app.main.BaseActivity;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import zff.zczh.R;

/**
 * 列表界面：标题、返回，从url的data数组加载列表(资讯、分类视频、收藏错题)
 */
public abstract class ListDataActivity<T> extends BaseActivity {
	Context context;

	// 控件
	RelativeLayout backLayout;
	TextView titleText;
	RecyclerView recyclerView;

	// 字段
	Handler handler;
	/**
	 * Read by the adapter and changed only inside handler.post, so the main thread never sees a
	 * half-filled list.
	 */
	List<T> items = new ArrayList<>();

	abstract String title();

	abstract String url();

	abstract T parse(JSONObject objectItem);

	abstract int rowLayout();

	abstract void bindRow(View row, T item);

	// 点击某一行
	void onRowClick(T item) {
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		context = this;
		backLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		titleText = (TextView) findViewById(R.id.textView);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		titleText.setText(title());
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
				final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(rowLayout(), viewGroup, false)) {
				};
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The holder's position is looked up at click time, so it matches the row
						// even after a refresh.
						onRowClick(items.get(holder.getAdapterPosition()));
					}
				});
				return holder;
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
				bindRow(holder.itemView, items.get(i));
			}

			@Override
			public int getItemCount() {
				return items.size();
			}
		});

		// Must exist before loadList, whose callbacks send to it; it is bound to the main thread
		// because onCreate runs there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
		loadList();
	}

	/**
	 * 获取列表数据
	 */
	public void loadList() {
		new OkHttpClient().newCall(new Request.Builder().url(url()).get().build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
					JSONArray data = jsonObject.optJSONArray("data");
					final List<T> list = new ArrayList<>();
					// A missing data field, or one that is not an array, gives an empty list,
					// which still clears the screen.
					for (int i = 0; data != null && i < data.length(); i++) {
						list.add(parse(data.optJSONObject(i)));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							items.clear();
							items.addAll(list);
							recyclerView.getAdapter().notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					// Any exception, from a body that is not JSON or from parse, toasts the HTTP
					// reason phrase and leaves the list unchanged.
					handler.sendMessage(handler.obtainMessage(0, response.message()));
				}
			}
		});
	}
}

/*
 * Shows a paged list of commission records and a total income figure, fetched from the server by
 * user id and page number. Pull-to-refresh resets the page to 1 and load-more advances it. Each
 * request runs on OkHttp's background thread and reports back only through the main-thread handler
 * with message codes 0 to 3, so all list, page and spinner changes happen on the main thread. The
 * items list is shared by reference with the adapter, so rows update by clearing or appending to
 * it and calling notifyDataSetChanged. loadMode records whether the last request was a refresh (1)
 * or a load-more (2), and that decides whether results replace or extend the list.
 */
package zff.zczh.fy1.activity;

import app.main.ApiConstants;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zff.zczh.R;
import app.main.BaseActivity;
import zff.zczh.fy1.model.OrderBean;
import zff.zczh.fy1.widget.RefreshViewHolder;
import app.util.LsShareDataHelper;

public class F44Activity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	Context context;

	RelativeLayout backLayout, invoiceLayout, withdrawLayout, expenseLayout;
	TextView topIncomeText, leftTabText, balanceText, rightTabText, countText, detailsText;
	BGARefreshLayout refreshLayout;
	RecyclerView recyclerView;
	CommissionAdapter adapter;

	RefreshViewHolder refreshViewHolder;

	/**
	 * This is the same list instance the adapter reads; it is changed in place and never
	 * reassigned, so the adapter always sees the current rows.
	 */
	List<OrderBean> items = new ArrayList<>();
	/**
	 * page is the 1-based page that loadData requests next; loadMode stays -1 until the first
	 * refresh callback sets it to 1.
	 */
	int page = 1, loadMode = -1;
	/**
	 * totalIncome is written on the OkHttp thread in onResponse and read on the main thread when
	 * message 0 is handled.
	 */
	String userId, totalIncome;
	/**
	 * Starts false and keeps its previous value when a response has no pagination object; it gates
	 * every load-more.
	 */
	boolean hasNextPage;

	/**
	 * initData replaces this with the subclass below before any request is made, so callbacks post
	 * to the handler that understands the message codes.
	 */
	Handler handler = new Handler();

	RefreshReceiver receiver;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f44);

		// Order matters: initData starts the first refresh, but its reply is handled only after
		// onCreate returns, and by then initAdapter has created the adapter that message 0
		// notifies.
		initViews();
		initData();
		initListeners();
		initAdapter();
	}

	public void initViews() {
		backLayout = findViewById(R.id.relativeLayout1);
		invoiceLayout = findViewById(R.id.relativeLayout2);
		withdrawLayout = findViewById(R.id.relativeLayout3);
		expenseLayout = findViewById(R.id.relativeLayout4);
		topIncomeText = findViewById(R.id.textView1);
		leftTabText = findViewById(R.id.textView2);
		balanceText = findViewById(R.id.textView3);
		rightTabText = findViewById(R.id.textView4);
		countText = findViewById(R.id.textView5);
		detailsText = findViewById(R.id.textView6);
		refreshLayout = findViewById(R.id.bgaRefreshLayout);
		recyclerView = findViewById(R.id.recyclerView);
	}

	public void initData() {
		this.context = this;
		leftTabText.setAlpha(0.2f);
		rightTabText.setAlpha(0.2f);

		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("wddd");
		// Registered for the "wddd" action and unregistered in onDestroy.
		registerReceiver(receiver, filter);

		refreshViewHolder = new RefreshViewHolder(context, true, true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		refreshViewHolder.setLoadingMoreText("加载中...");
		refreshLayout.setDelegate(this);
		//0:数据加载完成 1:结束刷新或加载 2:结束加载更多 3:提示信息
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Data arrives here after message 1 for the same response, because both pass
					// through the same queue. A refresh (loadMode 1) replaces the list, and any
					// other mode appends.
					case 0:
						if (loadMode == 1) {
							items.clear();
							refreshLayout.endRefreshing();
						} else {
							refreshLayout.endLoadingMore();
						}
						List<OrderBean> list = (List<OrderBean>) msg.obj;
						items.addAll(list);
						adapter.notifyDataSetChanged();
						// When total_income comes back as the text "null", both labels show zero
						// instead.
						if (totalIncome.equals("null")) {
							topIncomeText.setText("0金币");
							balanceText.setText("0金币");
						} else {
							topIncomeText.setText(totalIncome + "金币");
							balanceText.setText(totalIncome + "金币");
						}
						break;
					// Sent first for every response and every failure, so the spinner stops even
					// when no data message follows, for example a 200 reply without a data object.
					case 1:
						if (loadMode == 1) {
							refreshLayout.endRefreshing();
						} else {
							refreshLayout.endLoadingMore();
						}
						break;
					// Sent 1000 ms after a load-more that found no next page, so the no-more-data
					// text stays visible briefly before the footer closes.
					case 2:
						refreshLayout.endLoadingMore();
						break;
					case 3:
						// Every failed request ends here. A failed load-more steps the page back,
						// so the next load-more asks for the same page again.
						if (loadMode == 2) {
							page--;
						}
						Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};

		// Triggers onBGARefreshLayoutBeginRefreshing, which sets page to 1 and loadMode to 1 and
		// makes the first request.
		refreshLayout.beginRefreshing();
	}

	public void initListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		invoiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UrlActivity.class);
				intent.putExtra("title", "发票");
				intent.putExtra("url", ApiConstants.BASE_URL + "invoice");
				startActivity(intent);
			}
		});

		// The withdraw, expense and details targets all open F45Activity with no extras.
		withdrawLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, F45Activity.class);
				startActivity(intent);
			}
		});

		expenseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, F45Activity.class);
				startActivity(intent);
			}
		});

		detailsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, F45Activity.class);
				startActivity(intent);
			}
		});
	}

	public void loadData() {
		// The user id is read from shared data on every request, so a change takes effect on the
		// next refresh or load-more.
		userId = (String) LsShareDataHelper.getValue(context, "user_id", "");
		// Worked example: after one load-more from the first page, page is 2 and the query ends
		// with &p=2.
		final String url = ApiConstants.BASE_URL + "V2/User/commission?user_id=" + userId + "&p=" + page;
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();
		Log.i("url", url);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Message 1 stops the spinner and message 3 shows the error text. They are queued
				// in that order, and the page rollback in message 3 sees the loadMode that was set
				// when the request started.
				handler.sendEmptyMessage(1);
				handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				handler.sendEmptyMessage(1);
				if (response.code() == 200) {
					try {
						// The body is read fully as UTF-8. A malformed body throws JSONException,
						// which is reported through message 3.
						JSONObject jsonObject = new JSONObject(new String(response.body().bytes(), "UTF-8"));
						int code = jsonObject.optInt("code");
						String msg = jsonObject.optString("msg");
						Log.i("jsonObject", jsonObject.toString());
						if (code == 200) {
							JSONObject object = jsonObject.optJSONObject("data");
							// With code 200 but no data object, no message 0 is sent, so the list
							// and totals stay as they were.
							if (object != null) {
								totalIncome = object.optString("total_income");
								List<OrderBean> list = new ArrayList<>();
								JSONArray array = object.optJSONArray("income");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										OrderBean entity = new OrderBean();
										JSONObject object1 = array.optJSONObject(i);
										entity.setFlows(object1.optString("tg_flows"));
										entity.setContent(object1.optString("tg_centent"));
										entity.setPayment(object1.optString("tg_payment"));
										entity.setTime(object1.optString("tg_time"));
										entity.setFlowsDesc(object1.optString("tg_flows_desc"));
										list.add(entity);
									}
								}
								JSONObject pageObject = object.optJSONObject("pagination");
								if (pageObject != null) {
									pageObject.optString("total");
									pageObject.optString("current_page");
									// Only has_next_page is kept; it decides whether the next
									// load-more makes a request.
									hasNextPage = pageObject.optBoolean("has_next_page");
								}
								// The list may be empty. On a refresh, message 0 still clears the
								// old rows and updates the totals.
								handler.sendMessage(handler.obtainMessage(0, list));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(3, msg));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(3, e.getMessage()));
					}
				} else {
					// For a non-200 status the body is closed unread and the HTTP reason phrase is
					// shown.
					response.body().close();
					handler.sendMessage(handler.obtainMessage(3, response.message()));
				}
			}
		});
	}

	public void initAdapter() {
		// The adapter receives the activity's items list itself, so later changes to items show
		// after notifyDataSetChanged.
		adapter = new CommissionAdapter(context, items);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);

		adapter.setItemClickListener(new CommissionAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, OrderBean orderBean) {
				Toast.makeText(context, "" + position, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		refreshViewHolder.setLoadingMoreText("加载中...");
		refreshViewHolder.showLoadingMoreProgress();
		// loadMode is set after loadData returns. That is still before any reply is handled,
		// because replies reach this main-thread code only through the handler queue.
		page = 1;
		loadData();
		loadMode = 1;
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// With no next page, no request is made. Returning true keeps the footer in its loading
		// state until message 2 ends it one second later.
		if (!hasNextPage) {
			refreshViewHolder.setLoadingMoreText("没有更多数据了");
			refreshViewHolder.hideLoadingMoreProgress();
			handler.sendEmptyMessageDelayed(2, 1000);
			return true;
		}
		// The page is advanced before the request, so the URL in loadData asks for the next page.
		// Message 3 steps it back if the request fails.
		page++;
		loadData();
		loadMode = 2;
		return true;
	}

	/**
	 * Binds OrderBean rows to the list_4_3 layout, reading from the list it was given at
	 * construction.
	 */
	public static class CommissionAdapter extends RecyclerView.Adapter<CommissionAdapter.CommissionHolder> {
		Context context;
		List<OrderBean> items;
		ItemClickListener itemClickListener;
		ItemLongClickListener itemLongClickListener;

		public void setItemClickListener(ItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
			this.itemLongClickListener = itemLongClickListener;
		}

		public interface ItemClickListener {
			void onItemClick(View view, int position, OrderBean orderBean);
		}

		public interface ItemLongClickListener {
			void onItemLongClick(View view, int position, OrderBean orderBean);
		}

		public CommissionAdapter(Context context, List<OrderBean> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public CommissionAdapter.CommissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CommissionAdapter.CommissionHolder(LayoutInflater.from(context)
					.inflate(R.layout.list_4_3, parent, false));
		}

		@Override
		public void onBindViewHolder(CommissionHolder holder, int position) {
			holder.contentText.setText(items.get(position).getContent());
			holder.typeText.setText(items.get(position).getFlowsDesc());
			holder.timeText.setText(items.get(position).getTime());
			holder.amountText.setText(items.get(position).getPayment());
			// The amount is blue only when the flow description equals the income label, the same
			// text as F45Activity's second tab title, and red otherwise.
			if (items.get(position).getFlowsDesc().equals("收入")) {
				holder.amountText.setTextColor(context.getResources().getColor(R.color.app_blue));
			} else {
				holder.amountText.setTextColor(context.getResources().getColor(R.color.app_red));
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public class CommissionHolder extends RecyclerView.ViewHolder {
			TextView contentText, typeText, timeText, amountText;

			public CommissionHolder(View itemView) {
				super(itemView);
				contentText = itemView.findViewById(R.id.textView1);
				typeText = itemView.findViewById(R.id.textView2);
				timeText = itemView.findViewById(R.id.textView3);
				amountText = itemView.findViewById(R.id.textView4);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getAdapterPosition gives the row's position at click time, not the
						// position it was bound at.
						if (itemClickListener != null) {
							itemClickListener.onItemClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
						}
					}
				});

				itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (itemLongClickListener != null) {
							itemLongClickListener.onItemLongClick(v, getAdapterPosition(), items.get(getAdapterPosition()));
						}
						// Returning true consumes the long press even when no listener is set, so
						// no regular click follows it.
						return true;
					}
				});
			}
		}
	}

	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData, so the receiver is removed before the activity
		// is gone.
		unregisterReceiver(receiver);
	}

}

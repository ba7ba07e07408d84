/*
 * Fetches a video's bullet comments from the server as a JSON array and either turns them into an
 * XML stream for a danmaku parser or, through start, polls on a timer and draws each new item when
 * playback reaches its second. On each tick the timer thread blocks in fetchResponse,
 * parseJsonList keeps only items ahead of the remembered lastItem, and each item goes by MSG_ADD
 * to the handler, whose thread alone owns pendingList and rechecks it once per second. Drawing and
 * uploading read the fields that setCurrentItem fills, so setCurrentItem must come first. Items
 * sent with uploadDanmaku enter DanmakuCache, and a loaded item whose compareWith returns 0
 * against a cached one is dropped and that cache entry removed instead of being drawn. release
 * cancels the timer and the queued messages.
 */
package com.easefun.polyvsdk.danmaku;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.net.ServerUrls;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * 管理弹幕的加载、显示和发送
 */
@Deprecated
public class DanmakuManager implements IDanmakuManager{
	private final static String TAG = "DanmakuManager";

	//第一次过5000毫秒后启动计时器
	private static final int INITIAL_DELAY_MS = 5000;
	/**
	 * Delayed recheck of pendingList; handleMessage treats it like MSG_ADD except that nothing is
	 * added.
	 */
	private static final int MSG_CHECK = 0;
	// Carries a loaded item from the timer thread to the handler, the only one touching pendingList.
	private static final int MSG_ADD = 1;
	/**
	 * Daemon timer made anew by each start and cancelled by release; it runs the poll task off the
	 * handler's thread.
	 */
	private Timer timer;
	private TimerTask timerTask;
	//标记是否已记录用于比对重复弹幕的lastItem
	private boolean firstFlag;
	//List<DanmakuItem> cachedList用于存储生成XML时解析出的弹幕信息。
	private List<DanmakuItem> cachedList;
	//用于比对重复弹幕的弹幕
	private DanmakuItem lastItem;
	//获取的第一条弹幕
	private DanmakuItem firstItem;
	//当前弹幕
	private DanmakuItem currentItem;
	//监听弹幕的上传的状态
	private DanmakuStateListener listener;
	//监听弹幕加载的数据
	private DanmakuDataListener dataListener;

	//等待到达播放时间后显示的弹幕
	private List<DanmakuItem> pendingList;
	//计时器中判断是否需要显示该弹幕
	private boolean hasMatch;
	//判断是否显示弹幕
	private boolean shouldDisplay;
	/**
	 * False until the first tick whose arguments are all non-null; that tick copies the views and
	 * player into the fields below.
	 */
	private boolean initialized;
	private IjkVideoView videoView;
	//弹幕相关参数
	private String vid;
	/**
	 * msg, time and the font fields are copies set by setCurrentItem; drawDanmaku normalizes
	 * fontSize and fontMode in place, so an uploadDanmaku after a draw sends the normalized
	 * values, e.g. a fontSize of 20 stored back as 18.
	 */
	private String msg;
	private String time;
	private String fontMode;
	private int fontSize;
	private int fontColor;
	/**
	 * Written on the timer thread at the first complete tick and read by the handler's drawDanmaku
	 * calls, which follow the MSG_ADD messages that tick sends.
	 */
	private IDanmakuView danmakuView;
	private BaseDanmakuParser danmakuParser;
	private DanmakuContext danmakuContext;

	/**
	 * Clears the upload cache, stops fetching and drops queued checks and items.
	 */
	public void release() {
		DanmakuCache.clear();
		if (timer != null) {
			timer.cancel();
		}
		// Removing both kinds ends the once-per-second recheck chain, since a recheck runs only
		// from a queued message; items already in pendingList stay in the list.
		handler.removeMessages(MSG_CHECK);
		handler.removeMessages(MSG_ADD);
	}

	/**
	 * Set only by buildXmlStream to the first JSON item written, so it is null until an openStream
	 * call has parsed a non-empty array.
	 */
	public DanmakuItem getFirstItem() {
		return firstItem;
	}

	/**
	 * Copies the item's values into the fields that drawDanmaku and uploadDanmaku read; a null
	 * item throws NullPointerException at getVid.
	 */
	public void setCurrentItem(DanmakuItem item) {
		this.currentItem = item;
		vid = item.getVid();//视频vid
		msg = item.getMsg();//弹幕内容
		time = item.getTime();//弹幕时间
		fontSize = item.getFontSize();//弹幕字体大小
		fontMode = item.getFontMode();//弹幕字体模式
		fontColor = item.getFontColor();//弹幕字体颜色
	}

	/**
	 * onError receives 4 when no current item is set and 5 when validation fails, both on the
	 * caller's thread, and 1 for an IOException or 2 for a non-200 reply on the upload thread;
	 * onComplete also runs on the upload thread.
	 */
	public interface DanmakuStateListener {
		void onComplete();

		void onError(int errorType);
	}

	public void setListener(DanmakuStateListener listener) {
		this.listener = listener;
	}

	private void notifyError(int errorType) {
		if (listener != null) {
			listener.onError(errorType);
		}
	}

	private void notifyComplete() {
		if (listener != null) {
			listener.onComplete();
		}
	}

	/**
	 * onDataError receives 1 when the request failed, 2 for a non-200 reply and 3 for an empty
	 * reply; onDataLoaded gets the array's full length and the parsed items in reverse order, on
	 * the thread that called openStream.
	 */
	public interface DanmakuDataListener {
		void onDataError(int errorType);

		void onDataLoaded(int pageSize,
		                  List<DanmakuItem> danmakuList);
	}

	public void setDataListener(DanmakuDataListener dataListener) {
		this.dataListener = dataListener;
	}


	private void notifyDataError(int errorType) {
		if (dataListener != null) {
			dataListener.onDataError(errorType);
		}
	}

	private void notifyDataLoaded(int pageSize,
                                  List<DanmakuItem> danmakuList) {
		if (dataListener != null) {
			dataListener.onDataLoaded(pageSize, danmakuList);
		}
	}

	/**
	 * 定时加载弹幕，并根据播放进度插入弹幕。
	 *
	 * @param vid          视频vid
	 * @param pageSize     分页集合的大小
	 * @param period       加载间隔，单位毫秒
	 * @param danmakuView  弹幕视图
	 * @param danmakuParser 弹幕解析器
	 * @param danmakuContext 弹幕上下文
	 * @param videoView    播放器
	 */
	public void start(String vid, int pageSize, int period, IDanmakuView danmakuView,
	                  BaseDanmakuParser danmakuParser, DanmakuContext danmakuContext,
	                  IjkVideoView videoView) {
		// true makes the timer thread a daemon, so it does not keep the process alive.
		timer = new Timer(true);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// A tick with any null argument returns before fetching and the next tick tries
				// again; no fields change meanwhile.
				if (!initialized) {
					if (vid == null || danmakuView == null || danmakuParser == null || danmakuContext == null || videoView == null) {
						return;
					}
					DanmakuManager.this.danmakuView = danmakuView;
					DanmakuManager.this.danmakuParser = danmakuParser;
					DanmakuManager.this.danmakuContext = danmakuContext;
					DanmakuManager.this.videoView = videoView;
					initialized = !initialized;
				}
				// Blocks this timer thread until the request ends, so a slow reply delays later
				// ticks rather than overlapping them.
				List<DanmakuItem> danmakuList = loadDanmakuList(vid, pageSize);
				if (danmakuList != null) {
					for (final DanmakuItem item : danmakuList) {
						// getTime() must parse as an integer and is compared with whole playback
						// seconds; e.g. time "12" matches a position from 12000 to 12999 ms, since
						// 12999 / 1000 is 12.
						if (Integer.parseInt(item.getTime()) == videoView.getCurrentPosition() / 1000) {
							// With an empty cache there is nothing sent locally to skip, so the
							// item goes straight to the handler.
							if (DanmakuCache.getList().size() == 0) {
								handler.obtainMessage(MSG_ADD, item).sendToTarget();
							} else {
								for (DanmakuItem cachedItem : DanmakuCache.getList()) {
									// A cached item still holding the placeholder date "1" takes
									// the loaded item's date before compareWith runs.
									if (cachedItem.getDate().equals("1")) {
										cachedItem.setDate(item.getDate());
									}
									// hasMatch ends true only when no cached item compares equal;
									// on a match the cache entry is removed and the item is not
									// sent.
									if (item.compareWith(cachedItem) != 0) {
										hasMatch = true;
									} else {
										DanmakuCache.remove(cachedItem);
										hasMatch = false;
										break;
									}
								}
								if (hasMatch) {
									handler.obtainMessage(MSG_ADD, item).sendToTarget();
								}
							}
						} else {
							// Items not at the current second wait in pendingList. The handler
							// adds and rechecks them once per second on its own thread.
							handler.obtainMessage(MSG_ADD, item).sendToTarget();
						}
					}
				}
			}
		};
		// Each start begins with an empty queue; the previous list, with any items still in it, is
		// dropped.
		pendingList = new ArrayList<>();
		// Each start captures its own views and player on its first tick.
		initialized = false;
		// First tick after INITIAL_DELAY_MS, then about every period ms, e.g. period 3000 polls
		// near 5 s, 8 s and 11 s after start.
		timer.schedule(timerTask, INITIAL_DELAY_MS, period);
	}

	/**
	 * 定时加载弹幕，并根据播放进度插入弹幕。
	 *
	 * @param vid          视频vid
	 * @param period       加载间隔，单位毫秒
	 * @param danmakuView  弹幕视图
	 * @param danmakuParser 弹幕解析器
	 * @param danmakuContext 弹幕上下文
	 * @param videoView    播放器
	 */
	public void start(String vid, int period, IDanmakuView danmakuView,
	                   BaseDanmakuParser danmakuParser, DanmakuContext danmakuContext,
	                   IjkVideoView videoView) {
		this.start(vid, 0, period, danmakuView, danmakuParser, danmakuContext, videoView);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_CHECK adds nothing and only reruns the scan below.
			if (msg.what == MSG_ADD) {
				pendingList.add((DanmakuItem) msg.obj);
			}
			// An item is shown once its second has come, also when that second has passed or was
			// skipped between rechecks.
			for (int i = 0; i < pendingList.size(); i++) {
				// Example: an item at 12 with the player at 12400 ms gives 12 <= 12 and is drawn;
				// at 11900 ms it gives 12 <= 11, false, and waits for the next recheck.
				if (Integer.parseInt(pendingList.get(i).getTime()) <= videoView.getCurrentPosition() / 1000) {
					if (DanmakuCache.getList().size() != 0) {
						for (DanmakuItem cachedItem : DanmakuCache.getList()) {
							if (cachedItem.getDate().equals("1")) {
								//将获取到的弹幕的日期赋值给本地缓存中的弹幕
								cachedItem.setDate(pendingList.get(i).getDate());
							}
							//如果在缓存链表里找到已有的DanmakuItem元素，则不需要画到屏幕上
							if (pendingList.get(i).compareWith(cachedItem) == 0) {
								// The matched cache entry is consumed so it cannot suppress a
								// later item; i-- keeps the index on the element that moved into
								// slot i.
								DanmakuCache.remove(cachedItem);
								pendingList.remove(i);
								i--;
								shouldDisplay = false;
								break;
							} else {
								shouldDisplay = true;
							}
						}
						// With the break above, this is true only when no cached item matched.
						if (shouldDisplay) {
							setCurrentItem(pendingList.get(i));
							// true because loaded items keep fontMode as the number from
							// DanmakuUtils.parseFontMode; false marks the item as not locally
							// sent.
							drawDanmaku(danmakuView, danmakuParser, danmakuContext, false, true);
							pendingList.remove(i);
							i--;
						}
					} else {
						setCurrentItem(pendingList.get(i));
						drawDanmaku(danmakuView, danmakuParser, danmakuContext, false, true);
						pendingList.remove(i);
						i--;
					}
				}
			}
			// An empty queue cancels any pending recheck; otherwise one more recheck is queued one
			// second ahead.
			if (pendingList.size() == 0) {
				handler.removeMessages(MSG_CHECK);
			} else {
				handler.sendEmptyMessageDelayed(MSG_CHECK, 1000);
			}
		}
	};

	/**
	 * 获取JSONArray，读取JSONObject,之后解析出便于程序内部处理的字符格式
	 *
	 * @param vid      视频vid
	 * @param pageSize 分页集合的大小
	 * @return 弹幕集合
	 */
	private List<DanmakuItem> loadDanmakuList(String vid, int pageSize) {
		// Clearing the field lets parseJsonList seed lastItem on the first poll, when lastItem is
		// still null; later polls pass false and compare against lastItem.
		firstFlag = false;
		String response = fetchResponse(vid, pageSize);
		if (lastItem != null) {
			return parseJsonList(response, vid, false);
		} else {
			return parseJsonList(response, vid, true);
		}
	}

	/**
	 * 创建弹幕解析器，当InputStream为null时，返回一个只解析出空弹幕集合的解析器。
	 *
	 * @param inputStream 数据流
	 * @return 解析器
	 */
	public BaseDanmakuParser createParser(final InputStream inputStream) {
		// With no stream the parser yields an empty Danmakus, so callers get no items rather than
		// a null parser.
		if (inputStream == null) {
			return new BaseDanmakuParser() {
				@Override
				protected IDanmakus parse() {
					return createDanmakus();
				}

				protected Danmakus createDanmakus() {
					return new Danmakus();
				}
			};
		}
		// Reads the stream in the TAG_BILI layout, the same root "i" with "d" elements that
		// buildXmlStream writes.
		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
		try {
			// Malformed data is only logged; the parser is still built from whatever data source
			// the loader holds.
			loader.load(inputStream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser mParser = new DanmakuParser();
		mParser.load(loader.getDataSource());
		return mParser;
	}

	/**
	 * 渲染弹幕
	 *
	 * @param danmakuView   DanmakuView
	 * @param danmakuParser 弹幕解析
	 * @param danmakuContext 弹幕上下文
	 * @param isLocal    是否为本地发送的弹幕
	 * @param isNumericFontMode fontMode是否为数字格式
	 */
	public void drawDanmaku(IDanmakuView danmakuView, BaseDanmakuParser danmakuParser,
	                        DanmakuContext danmakuContext,
	                        boolean isLocal, boolean isNumericFontMode) {
		// Does nothing without a current item or with a blank message, so setCurrentItem must run
		// first.
		if (currentItem == null) {
			return;
		}
		if (msg == null || msg.trim().equals("")) {
			return;
		}
		// Sizes other than 16, 18 or 24 become 18, and the field keeps the new value.
		if (fontSize != 16 && fontSize != 18 && fontSize != 24)
			fontSize = 18;
		if (((fontColor | 0xFF000000) > 0xFFFFFFFF) || (fontColor | 0xFF000000) < 0xFF000000)
			fontColor = 0xFFFFFFFF;
		if (isNumericFontMode) {
			// fontMode must be decimal text here or parseInt throws NumberFormatException; codes
			// other than 1, 4 and 5 stay as their number text and reach parseFontMode unchanged.
			switch (Integer.parseInt(fontMode)) {
				case 1:
					fontMode = "roll";
					break;
				case 4:
					fontMode = "bottom";
					break;
				case 5:
					fontMode = "top";
					break;
			}
		} else {
			// null and any word other than top, bottom or roll fall back to roll, e.g. "left"
			// becomes "roll".
			if (fontMode == null ||
					!(fontMode.equals("top") || fontMode.equals("bottom") || fontMode.equals("roll")))
				fontMode = "roll";
		}
		// A missing view, parser or context only logs an error; nothing is drawn.
		if (danmakuView != null && danmakuParser != null && danmakuContext != null) {
			BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(DanmakuUtils.parseFontMode(fontMode));
			danmaku.padding = 0;
			danmaku.borderColor = 0;
			// Locally sent items set underlineColor to opaque green. Loaded items set it to 0.
			if (isLocal) {
				danmaku.underlineColor = 0xFF00FF00;
			} else {
				danmaku.underlineColor = 0;
			}
			buildDanmaku(danmakuView, danmakuParser, danmaku);
		} else {
			Log.e(TAG, "mDanmakuView或mParser或mContext为null");
		}
	}

	/**
	 * 发送弹幕
	 *
	 * @param danmakuView
	 * @param danmakuParser
	 * @param danmakuContext
	 */
	public void addDanmaku(IDanmakuView danmakuView, BaseDanmakuParser danmakuParser,
	                       DanmakuContext danmakuContext) {
		this.drawDanmaku(danmakuView, danmakuParser, danmakuContext, true, false);
	}

	/**
	 * 渲染弹幕载体
	 *
	 * @param danmakuView   DanmakuView
	 * @param danmakuParser 弹幕解析器
	 * @param danmaku       弹幕
	 */
	private void buildDanmaku(IDanmakuView danmakuView, BaseDanmakuParser danmakuParser,
	                          BaseDanmaku danmaku) {
		// A real line feed takes precedence: any backslash-n pair in such a message stays as text
		// inside its line.
		if (msg.contains("\n")) {
			//如果直接就有换行符号, 就用\回车符拆分成数组
			danmaku.lines = msg.split("\n");
		} else if (msg.contains("\\n")) {
			//如果有\\n组合, 表示这是一个有换行符的文本
			if (msg.contains("\\\\n")) {
				// Escaped pairs, a double backslash before n, are masked as //n so the split below
				// breaks only on a single backslash-n; they are restored afterwards as a
				// backslash-n shown as text.
				String textLine = msg;
				//将弹幕内容转数组
				char[] strChars = msg.toCharArray();
				/*循环查找\\\\n, 把其中的两个\替换成//,
				 * 以免后面的split("\\\\n")误判. */
				while (true) {
					int index = textLine.indexOf("\\\\n");
					if (index == -1) {
						break;
					}
					//截取找到的位置之后的字符串, 并在前面补0到原长度,
					//使下次查找的位置与原文本的位置一致
					textLine = textLine.substring(index + 3);
					// textLine is left-padded with '0' back to msg's length, so indexOf on it
					// returns positions in msg and strChars, and the zeros cannot form another
					// match.
					int length = textLine.length();
					for (int i = 1; i <= msg.length() - length; i++) {
						textLine = "0" + textLine;
					}
					strChars[index] = '/';
					strChars[index + 1] = '/';
					strChars[index + 2] = 'n';
				}
				// Example: a\nb\\nc with literal backslashes is masked to a\nb//nc, split into a
				// and b//nc, and shown as two lines, a and b\nc with a visible backslash.
				String str = new String(strChars);
				if (str.contains("\\n")) {
					//如果还有\\n组合, 就用它拆分成数组
					String[] strArr = str.split("\\\\n");
					for (int i = 0; i < strArr.length; i++) {
						if (strArr[i].contains("//n")) {
							//把//n换回\\n
							strArr[i] = strArr[i].replace("//n", "\\n");
						}
					}
					danmaku.lines = strArr;
				} else {
					// Every backslash-n belonged to an escaped pair, so the message stays one line
					// with those pairs shown as backslash-n.
					danmaku.text = str.replace("//n", "\\n");
				}
			} else {
				//用\\n拆分成数组
				danmaku.lines = msg.split("\\\\n");
			}
		} else {
			//没有换行符, 直接显示msg
			danmaku.text = msg;
		}
		danmaku.isLive = false;
		danmaku.priority = 1;
		// Shown 200 ms after the view's current time.
		danmaku.setTime(danmakuView.getCurrentTime() + 200);
		// Scaled by display density less 0.6; e.g. fontSize 18 at density 3.0 gives 18 * 2.4 =
		// 43.2.
		danmaku.textSize = fontSize * (danmakuParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = fontColor;
		// Black text gets a white textShadowColor. Any other colour gets black.
		if (fontColor != 0xFF000000) {
			danmaku.textShadowColor = 0xFF000000;
		} else {
			danmaku.textShadowColor = 0xFFFFFFFF;
		}
		danmakuView.addDanmaku(danmaku);
	}

	/**
	 * 网络获取弹幕数据
	 * @param vid        视频vid
	 * @param pageSize 分页
	 * @return 弹幕数据，请求失败时为null，无数据时为""，响应码不为200时为" "
	 */
	private String fetchResponse(final String vid, final int pageSize) {
		// A new single-thread executor per call; get below waits for it and finally shuts it down,
		// so the caller is blocked for the whole request.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		Future result = exec.submit(new Callable() {
			@Override
			public Object call() throws Exception {
				return request();
			}

			public String request() {
				StringBuilder sb;
				sb = new StringBuilder();
				sb.append("?vid=");
				sb.append(vid);
				HttpURLConnection urlConnection = null;
				try {
					urlConnection = (HttpURLConnection) new URL(ServerUrls.webUrl + "admin/printjson.php" + sb.toString())
							.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setConnectTimeout(30000);
					// Only the first line of a 200 reply is read, so the JSON array must be on one
					// line; two characters or fewer, such as [], count as empty.
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String line = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))
								.readLine();
						if (line == null || line.length() <= 2) {
							return "";
						}
						return line;
					} else {
						return " ";
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					urlConnection.disconnect();
				}
				return null;
			}
		});
		try {
			return (String) result.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		} finally {
			if (exec != null) {
				exec.shutdown();
			}
		}
		return null;
	}

	/**
	 * 生成XML数据流
	 *
	 * @param vid           视频vid
	 * @param pageSize     分页集合的大小
	 * @return XML数据流
	 */
	public InputStream openStream(String vid, int pageSize) {
		// Clearing the field makes buildXmlStream record this video's first item as both lastItem
		// and firstItem, which also seeds the comparison for a later poll from start.
		firstFlag = false;
		String response = fetchResponse(vid, pageSize);
		return buildXmlStream(response, vid, pageSize);
	}

	public InputStream openStream(String vid) {
		// Integer.MAX_VALUE leaves the item count uncapped.
		return openStream(vid, Integer.MAX_VALUE);
	}

	/**
	 * 获取JSONArray,比较第一条弹幕信息，剔除重复的弹幕
	 *
	 * @param response JSONObject构成的JSONArray
	 * @param vid      视频vid
	 * @return 弹幕集合
	 */
	private List<DanmakuItem> parseJsonList(String response, String vid, boolean firstFlag) {
		// All three failure markers from fetchResponse give null, the same result as no new items.
		if (response == null || response.equals("") || response.equals(" ")) {
			return null;
		}

		List<DanmakuItem> lastList = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				String time = jsonObject.getString("time");
				String fontMode = jsonObject.getString("fontMode");
				String fontSize = jsonObject.getString("fontSize");
				String fontColor = jsonObject.getString("fontColor");
				String msg = jsonObject.getString("msg");
				String timestamp = jsonObject.getString("timestamp");

				time = DanmakuUtils.formatTime(time);
				fontMode = "" + DanmakuUtils.parseFontMode(fontMode);
				fontColor = DanmakuUtils.parseColor(fontColor);

				// Both trailing arguments are "1"; a date of "1" is the placeholder that the cache
				// checks later replace.
				DanmakuItem mDanmakuItem = new DanmakuItem(vid, msg, time,
						Integer.parseInt(fontSize),
						fontMode,
						Integer.parseInt(fontColor),
						timestamp,
						"1",
						"1");
				// The parameter firstFlag asks for seeding and the field records that it happened;
				// only the first item of a seeding call is stored, and it is still kept in the
				// result.
				if (!this.firstFlag && firstFlag) {
					//记录第一条弹幕用于比对
					lastItem = mDanmakuItem;
					this.firstFlag = !this.firstFlag;
				} else {
					//对比记录的弹幕和获取的弹幕元素
					if (mDanmakuItem.compareWith(lastItem) == 0) {
						// Reaching lastItem ends the batch, keeping only items ahead of it; if the
						// first item already equals it, nothing is new and null is returned.
						// Example: lastItem C and reply [E, D, C, B] return [E, D].
						if (lastList.size() == 0) {
							return null;
						}
						break;
					}
				}
				lastList.add(mDanmakuItem);
			}
			// After a non-seeding call the first item becomes lastItem, e.g. E from [E, D], so the
			// next poll stops at E.
			if (!firstFlag && lastList.size() > 0) {
				//记录本次的第一个DanmakuItem元素
				lastItem = lastList.get(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return lastList;
	}

	/**
	 * 获取JSONArray,动态创建弹幕集合，并组装成XML格式的数据流，
	 * 即可衔接{@link #createParser(InputStream)}解析
	 *
	 * @param response 网路请求的response
	 * @param vid      视频vid
	 * @return XML格式的弹幕数据流
	 */
	private InputStream buildXmlStream(String response, String vid, int pageSize) {
		// Each fetch failure is reported to the data listener with its own code before null is
		// returned.
		if (response == null) {
			notifyDataError(1);
			return null;
		}
		if (response.equals("")) {
			notifyDataError(3);
			return null;
		}
		if (response.equals(" ")) {
			notifyDataError(2);
			return null;
		}
		Log.i(TAG, response);
		XmlSerializer xmlWriter = Xml.newSerializer();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int responseSize;
		try {
			xmlWriter.setOutput(byteArrayOutputStream, "utf-8");
			xmlWriter.startDocument("utf-8", true);
			xmlWriter.startTag(null, "i");
			// Fixed header values; only maxlimit depends on the call.
			xmlWriter.startTag(null, "chatserver").text("www.videocloud.example").endTag(null, "chatserver");
			xmlWriter.startTag(null, "chatid").text("123456").endTag(null, "chatid");
			xmlWriter.startTag(null, "mission").text("0").endTag(null, "mission");
			xmlWriter.startTag(null, "maxlimit").text(pageSize + "").endTag(null, "maxlimit");
			xmlWriter.startTag(null, "source").text("k-v").endTag(null, "source");

			JSONArray jsonArray = new JSONArray(response);
			//弹幕数量，小于等于每页弹幕量
			responseSize = jsonArray.length();
			// Caps the written items at pageSize. Example: 50 entries with pageSize 20 write 20
			// "d" elements, yet the listener receives 50. openStream(vid) passes Integer.MAX_VALUE,
			// so every item is written.
			responseSize = responseSize > pageSize ? pageSize : responseSize;
			// Rebuilt on every call; items are added in JSON order and reversed after the loop.
			cachedList = new ArrayList<>();
			String fontMode;
			for (int i = 0; i < responseSize; i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				String time = jsonObject.getString("time");
				fontMode = jsonObject.getString("fontMode");
				String fontSize = jsonObject.getString("fontSize");
				String fontColor = jsonObject.getString("fontColor");
				String msg = jsonObject.getString("msg");
				String timestamp = jsonObject.getString("timestamp");

				time = DanmakuUtils.formatTime(time);
				fontMode = "" + DanmakuUtils.parseFontMode(fontMode);
				fontColor = DanmakuUtils.parseColor(fontColor);
				//将格式化后的弹幕内容存放在集合中待使用
				DanmakuItem mDanmakuItem = new DanmakuItem(vid, msg, time,
						Integer.parseInt(fontSize),
						"" + fontMode,
						Integer.parseInt(fontColor), timestamp, "1", "1");
				cachedList.add(mDanmakuItem);
				// openStream resets the field firstFlag, so the first item of each opened video is
				// saved.
				if (!firstFlag) {
					//保存第一个DanmakuItem元素,用于对比是否重复。
					lastItem = mDanmakuItem;
					firstItem = mDanmakuItem;
					firstFlag = !firstFlag;
				}
				xmlWriter.startTag(null, "d");
				// The item's toString() becomes the p attribute and the raw msg the element text.
				xmlWriter.attribute(null, "p", mDanmakuItem.toString());
				xmlWriter.text(msg);
				xmlWriter.endTag(null, "d");
			}
			xmlWriter.endTag(null, "i");
			xmlWriter.endDocument();
			Log.i(TAG, byteArrayOutputStream.toString());
			// Reversed after writing, so the XML keeps JSON order while the listener gets the last
			// item first.
			Collections.reverse(cachedList);
			// The listener gets the full array length, not the capped count.
			notifyDataLoaded(jsonArray.length(), cachedList);
			return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any serializer or JSON failure returns null without a listener call.
		return null;
	}

	/**
	 * 上传弹幕
	 */
	public void uploadDanmaku() {
		if (currentItem == null) {
			notifyError(4);
			return;
		}
		// The upload thread reads copies taken now, as an item drawn meanwhile sets other values.
		final DanmakuItem item = currentItem;
		final String vid = this.vid, msg = this.msg, time = this.time, fontMode = this.fontMode;
		final int fontSize = this.fontSize, fontColor = this.fontColor;
		// Needs a non-empty vid, a non-blank msg and time as HH:MM:SS with two-digit fields, e.g.
		// "00:01:30" passes and "1:30" gives code 5.
		if ((vid != null && !vid.equals("")) &&
				msg != null && !msg.trim().equals("") &&
				time.matches("[0-9][0-9]:[0-5][0-9]:[0-5][0-9]")) {
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					StringBuilder sb;
					HttpURLConnection urlConnection = null;
					PrintWriter out = null;
					sb = new StringBuilder();
					try {
						sb.append("vid=");
						sb.append(vid);
						sb.append("&msg=");
						// Only msg is URL-encoded; vid and time go into the body as they are.
						sb.append(URLEncoder.encode(msg, "UTF-8"));
						sb.append("&time=");
						sb.append(time);
						// Same fallbacks as drawDanmaku: size 18 and mode roll when the value is
						// not allowed.
						if (fontSize == 16 || fontSize == 18 || fontSize == 24) {
							sb.append("&fontSize=");
							sb.append(fontSize);
						} else {
							sb.append("&fontSize=");
							sb.append(18);
						}
						if (fontMode != null && (fontMode.equals("top") || fontMode.equals("bottom") || fontMode.equals("roll"))) {
							sb.append("&fontMode=");
							sb.append(fontMode);
						} else {
							sb.append("&fontMode=");
							sb.append("roll");
						}
						if (((fontColor | 0xFF000000) > 0xFFFFFFFF) || ((fontColor | 0xFF000000) < 0xFF000000)) {
							sb.append("&fontColor=");
							sb.append(DanmakuUtils.formatColor(0xFFFFFFFF));
						} else {
							sb.append("&fontColor=");
							sb.append(DanmakuUtils.formatColor(fontColor));
						}

						// The form body is written through a PrintWriter and flushed before
						// getResponseCode, which sends the request and waits for the reply.
						urlConnection = (HttpURLConnection) new URL(ServerUrls.webUrl + "admin/add.php")
								.openConnection();
						urlConnection.setDoOutput(true);
						urlConnection.setRequestMethod("POST");
						urlConnection.setConnectTimeout(30000);
						out = new PrintWriter(urlConnection.getOutputStream());
						out.print(sb.toString());
						out.flush();
						if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// The item enters DanmakuCache before the reply is read, so a poll
							// that loads it back can match and skip it; onComplete runs on this
							// thread.
							DanmakuCache.add(item);
							notifyComplete();
							// The reply's first line must be a JSON object with a ts field; a
							// JSONException here is only logged, after onComplete has already run.
							String jsonString = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))
									.readLine();
							JSONObject jsonObject = new JSONObject(jsonString);
							//服务器返回的时间戳
							String date = jsonObject.getString("ts");
							// Replaces the sent item's placeholder date with the server timestamp.
							item.setDate(date);
						} else {
							notifyError(2);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// Only an IOException reports code 1; URL and JSON failures are logged
						// only.
						notifyError(1);
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
						if (out != null) {
							out.close();
						}
					}
				}
			});
			thread.start();
		} else {
			notifyError(5);
		}
	}
}

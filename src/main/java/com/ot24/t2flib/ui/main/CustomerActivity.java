/*
 * Runs the customer service chat screen. onCreate loads the stored conversation from App.db into
 * messages, marks stored messages read locally, reports the unread ones to the server and
 * refreshes the main screen's unread tip. Sending shows the message at once with status 1, and
 * SendResultListener then sets 0 on success or 2 on failure; tapping a message resends it. Pulling
 * the list down asks MessageLogTask for older history, and the canLoadMore flag, reset by
 * stopRefreshing, keeps one such load running at a time. A message shows its time only when it is
 * first or comes at least a minute after the one before.
 */
package com.ot24.t2flib.ui.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.MainActivity;
import com.ot24.t2flib.ui.adapter.MessageAdapter;
import com.ot24.t2flib.ui.view.MyDrawFragment;
import com.ot24.t2flib.ui.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.db.Settings;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.MsgSend;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.MessageLogTask;
import net.ot24.et.logic.task.MessageReadRequest;
import net.ot24.et.logic.task.MessageSendTask;
import net.ot24.et.ui.notification.CallNotifier;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.AppLog;

/**
 * <p>
 * 客服
 * </p>
 */
public class CustomerActivity extends BaseActivity implements View.OnClickListener,
		MessageAdapter.MessageActionListener, XListView.XListViewListener {

	private ImageView leftIcon;
	private TextView titleView;
	private TextView rightTextView;
	
	XListView messageList;
	MessageAdapter messageAdapter;

	List<Msg> messages = new ArrayList<Msg>();
	User currentUser = User.getFromDB();
	Handler handler;
	private Button sendButton;
	private EditText inputEdit;
	/**
	 * One minute in milliseconds; a message gets a visible timestamp when it is at least this long
	 * after the previous one.
	 */
	long showTimeGap = 1 * 60000L;
	String recipientId = "10000";// 接收者ID
	private int offset = 0;// 加载聊天记录偏移量
	private int pageSize = 20;// 加载聊天记录每页条数
	private int totalCount = 0;
	/**
	 * Set once the server reports no older history; after that every pull only shows the "no more"
	 * toast.
	 */
	boolean noMoreMessages = false;
	/**
	 * Body of the local auto-reply appended after a send while the main screen's pendingCall is
	 * set, and rebuilt by loadMessages on later visits.
	 */
	String autoReplyText = "如未能及时回复信息，您可使用右上角‘致电客服’进行电话咨询.";
	/**
	 * Cleared while an older-history load runs and restored by stopRefreshing, so repeated pulls
	 * don't start a second request.
	 */
	boolean canLoadMore = true;

	MainActivity mainActivity; // 主界面Activity
	MyDrawFragment drawFragment;
	int screenHeight;

	MyDrawFragment.Visibility panelState = MyDrawFragment.Visibility.hide;
	ProgressBar progressBar; // 进度条

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //软键盘输入模式  如何让布局在输入法弹起时自动上移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_customer);

		// 取消所有状态栏中的通知
		CallNotifier.getInstance(this).cancelAll();
		// 界面高度
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// May be null when the main screen isn't alive; the uses in these files check for null
		// first.
		mainActivity = App.baseManager
				.getActivity(MainActivity.class);
		initViews(); // 初始化控件
		loadMessages(); // 加载消息
		messageList.setXListViewListener(this);
		handler = new Handler();
		// Scrolls to the newest entry, which is last because messages are kept in ascending time
		// order.
		messageList.setSelection(messages.size() - 1);// 设置当前显示的内容在第几行
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		messageList = (XListView) findViewById(R.id.listview); // 对话列表
		sendButton = (Button) findViewById(R.id.btn_send);// 发送按钮
		sendButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.view_title_title); // 标题
		leftIcon = (ImageView) findViewById(R.id.view_title_left_icon); // 返回
		leftIcon.setVisibility(View.VISIBLE);
		rightTextView = (TextView) findViewById(R.id.view_title_right); // 致电客服
		progressBar = (ProgressBar) findViewById(R.id.page_message_pro);
		progressBar.setVisibility(View.GONE);
		initTitleBar();
	    inputEdit = (EditText) findViewById(R.id.et_sendmessage);
	    messageList.setPullLoadEnabled(true);
	    drawFragment = (MyDrawFragment) findViewById(R.id.customer_relativelayout);
	    // Passes the screen height read in onCreate, so initViews has to run after screenHeight is
	    // set.
	    drawFragment.setVisibilityListener(screenHeight, new DrawFragmentStateListener(CustomerActivity.this));
	}

	void scrollToPosition(final int index) {
		messageList.setSelection(index);
	}

	void initTitleBar() {
		titleView.setText(getString(R.string.t2f_service)); // 标头
		// The title-bar call text gets a listener but is hidden at once; the visible btn_call
		// button gets its own CallClickListener with the same number.
		rightTextView.setText("致电客服");
		// 联系客服电话
		final String servicePhone = self.getString(R.string.config_servicePhone);
		// 点击致电客服
		rightTextView.setOnClickListener(new CallClickListener(CustomerActivity.this, servicePhone));
		// 没用隐藏
		rightTextView.setVisibility(View.GONE);
		// 点击呼叫
		findViewById(R.id.btn_call).setOnClickListener(new CallClickListener(CustomerActivity.this, servicePhone));
		// 点击返回
		leftIcon.setOnClickListener(new CloseClickListener(CustomerActivity.this));
	}
	
    /**
     * 加载消息
     */
    public void loadMessages() {
        // Appends this uid's stored rows to messages in ascending time order; rows are matched
        // with LIKE on the uid column.
        String uid = AccountDb.getUid();// 取得UID
        List<Msg> msgs = new ArrayList<Msg>();// 消息集合
        // 取得消息集合
        totalCount = App.db.findAllByWhere(Msg.class, "uid like '" + uid
                + "' ORDER BY whentime ASC").size();// 消息总数总数
        // pageSize is overwritten with totalCount, so the limit covers every row. With 50 stored
        // messages, offset becomes 30 and limit 50, which returns the newest 20; the field
        // pageSize then holds 50.
        offset = totalCount - pageSize;// 偏移量
        pageSize = totalCount;// 页数
        // Uids of two characters or fewer load nothing and leave msgs empty.
        if (uid.length() > 2) {
            msgs = App.db.findAllByWhere(Msg.class, "uid like '" + uid
                    + "' ORDER BY whentime ASC limit " + pageSize + " offset "
                    + offset);
        }
        if (msgs != null) {
            for (int i = 0; i < msgs.size(); i++) {
                Msg msg = msgs.get(i);
                // 发现上个时间
                if (i > 0) {
                    // 取得时间的长度
                    long lastTIme = parseTimeToMillis(msgs.get(i - 1)
                            .getWhenTime());
                    long thisTime = parseTimeToMillis(msg.getWhenTime());
                    // Example: the previous message at 10:00 and this one at 10:01 are 60000 ms
                    // apart, equal to showTimeGap, so the time shows. Because parseTimeToMillis
                    // drops seconds, 10:00:05 and 10:00:59 count as 0 apart.
                    if (thisTime - lastTIme >= showTimeGap) {
                        msg.setShowTime(true);
                    } else {
                        msg.setShowTime(false);
                    }
                } else {
                    msg.setShowTime(true);
                }
                if (msg.getFrom() == null
                        || msg.getFrom().equals(currentUser.getUid())) {
                    // 自己发送的消息
                    msg.setFrom(currentUser.getUid());
                } else {
                    // 来自客服的消息
                    msg.setFrom(null);
                }

                // The "messageprompt" setting holds the id of the newest stored message at the
                // time an auto-reply was added in SendResultListener.onSent. When that message is
                // reached here, a fresh auto-reply stamped with the current time is inserted right
                // after it, provided the main screen exists and its pendingCall is false.
                if (Settings.getString("messageprompt", "").equals(msg.getMsgid())) {
                    messages.add(msg);
                    if (mainActivity != null && !mainActivity.pendingCall) {
                        Msg autoMsg = new Msg();
                        autoMsg.setShowTime(true);
                        autoMsg.setReply(true);
                        mainActivity.pendingCall = false;
                        autoMsg.setWhenTime(currentTimeString());
                        autoMsg.setBody(autoReplyText);
                        messages.add(autoMsg);
                    }
                } else {
                    messages.add(msg);
                }
            }
        }
        // 取得未读消息
        final List<Msg> unreadMsgs = App.db.findAllByWhere(
                Msg.class, "isread = '0' ");
        // 更新消息为已读
        App.db.execSQL(Msg.class, "UPDATE msg set isread = '1' ");

        // 提交网络已读消息
        if (unreadMsgs != null && unreadMsgs.size() > 0) {
            // The unread query and the UPDATE above cover every row of the msg table, not only
            // this uid's, and the report's result goes to a listener that ignores every outcome.
            new MessageReadRequest(self, unreadMsgs).start(new EmptySyncListener(CustomerActivity.this));
        }
        // 更新未读消息提示
        refreshMainUnread();
        // The adapter wraps this same messages list, so later changes to messages need only
        // notifyDataSetChanged.
        messageAdapter = new MessageAdapter(this, messages);
        // 设置adapter
        messageList.setAdapter(messageAdapter);
    }

	final void refreshMainUnread() {
		// Clears the host flag, then refreshes the main screen's new-message tip if that screen is
		// alive.
		App.hostCallbacks.setFlag("", false);
		MainActivity activity = App.baseManager.getActivity(MainActivity.class);
		if (activity != null) {
			activity.updateNewMsgTip();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {//点击发送按钮
		    sendMessage();
		}
	}

	String pendingBody = "";

	private void sendMessage() {
		// The input is trimmed, so whitespace-only text takes the empty branch. Checks run in this
		// order: not signed in, longer than 120 characters, non-empty.
		String inputMsg = inputEdit.getText().toString().trim();
		if (currentUser.getUid().length() < 2) {
			AppLog.toast(this, "您还没有登录 请登录后再发送");
		} else if (inputMsg.length() > 120) {
			AppLog.toast(this, "发送消息过长 请分段发送");
		} else if (inputMsg.length() > 0) {
			Msg msg = new Msg();
			msg.setFrom(currentUser.getUid());
			msg.setTo(recipientId);
			msg.setWhenTime(currentTimeString());
			pendingBody = msg.getBody();
			// Uses the same timestamp rule as loadMessages, measured against the last listed
			// message.
			if (messages.size() < 1) {
				msg.setShowTime(true);
			} else {
				long lastTime = parseTimeToMillis(messages.get(messages.size() - 1).getWhenTime());
				long thisTime = parseTimeToMillis(currentTimeString());
				if (thisTime - lastTime >= showTimeGap) {
					msg.setShowTime(true);
				} else {
					msg.setShowTime(false);
				}
			}
			// Status 1 marks the bubble as sending until SendResultListener sets 0 or 2; the
			// message is listed before the request starts.
			msg.setStatus(1);
			msg.setBody(inputMsg);
			messages.add(msg);
			messageAdapter.notifyDataSetChanged();
			messageList.setSelection(messageList.getCount() - 1);
			inputEdit.setText("");

			// 发送请求
			MsgSend send = new MsgSend();
			send.setFrom(currentUser.getUid());
			send.setTo(recipientId);
			send.setTitle("");
			send.setMsg(inputMsg);
			// The task's result goes to SendResultListener, which acts on the last entry of
			// messages, so nothing may be appended between here and the callback.
			new MessageSendTask(CustomerActivity.this, send, false)
					.setHandleData(false).setShowProgress(true)
					.setShowErrorToast(true).setRetryOnFailure(true)
					.setCancelable(true)
					.start(new SendResultListener(CustomerActivity.this));
		} else {
			inputEdit.setText("");
			AppLog.toast(this, "请输入您要发送的消息");
		}
	}

	/**
	 * 将发送中的转态 转为成功
	 */
	void clearSendingStatus() {
		// Sets listed messages in status 1 to 0; ones marked 2 by an earlier failed send stay 2.
		for (int i = 0; i < messages.size(); i++) {
			Msg msg = messages.get(i);
			if (msg.getStatus() == 1) {
				msg.setStatus(0);
			}
		}
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * 取得当前系统时间
	 */
	final String currentTimeString() {
		// Builds "year-month-day hour:minute:second" with no zero padding, so a time of 9:07:04
		// becomes "9:7:4".
		Calendar calendar = Calendar.getInstance();
		//年
		String year = String.valueOf(calendar.get(Calendar.YEAR));  
		//月
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);  
		//日
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));  
		//时
		String hour=String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		//分
		String minute=String.valueOf(calendar.get(Calendar.MINUTE));
		//秒
		String second=String.valueOf(calendar.get(Calendar.SECOND));
		StringBuffer buf = new StringBuffer();
		buf.append(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second);
		return buf.toString();
	}

	@Override
	public void onRefresh() {
		// Runs on a pull at the top. With history exhausted or nothing listed, the list is
		// disabled and NoMoreMessagesTask re-enables it after 1000 ms. Otherwise one older load
		// starts, unless one is already running.
		if (noMoreMessages || messages.size() <= 0) {
			messageList.enabled = false;
			handler.postDelayed(new NoMoreMessagesTask(CustomerActivity.this), 1000);
		} else if (canLoadMore) {
			messageList.enabled = false;
			loadOlderMessages();
			canLoadMore = false;
		}
	}

	@Override
	public void onLoadMore() {
	}

	/**
     * 加载更多消息
     */
    void loadOlderMessages() {
        // Older history is requested relative to the oldest listed message, messages.get(0); with
        // an empty list nothing is requested.
        if (messages.size() > 0) {
            // 提交接口请求
            new MessageLogTask(CustomerActivity.this, messages.get(0), false).start(new LoadMoreListener(CustomerActivity.this));
        }
    }

    /**
     * 加载成功放置数据
     */
    void prependMessages(final List<Msg> msgs) {
        // 添加至指定位置
        messages.addAll(0, msgs);
        // 停止刷新
        stopRefreshing();
        // 更新UI
        messageAdapter.notifyDataSetChanged();
        // Keeps the previously first message in view: after 20 older messages are prepended it
        // sits at index 20, which is selected.
        messageList.setSelection(msgs.size());
    }

	/**
	 * 将日期转换成毫秒值
	 * 
	 * @param str
	 *            日期的字符串 格式：yyyy-MM-dd HH:mm
	 * @return 返回日期转换后的毫秒值
	 */
	@SuppressLint("SimpleDateFormat")
	public long parseTimeToMillis(String str) {
		// If parsing throws ParseException, the calendar keeps the current time, so an unreadable
		// timestamp counts as now. Only "yyyy-MM-dd HH:mm" is read, and parse stops there, so
		// trailing seconds are ignored.
		Calendar cal = Calendar.getInstance();
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date date = simpleDateFormat.parse(str);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}

	/**
	 * 停止刷新
	 */
	final void stopRefreshing() {
		// Called at every end of an older-history load (success, empty result, error or cancel),
		// and is what sets canLoadMore back to true.
		messageList.stopRefresh();
		// 关闭加载更多
		messageList.stopLoadMore();
		// 当前时间
		messageList.setRefreshTime("刚刚");
		progressBar.setVisibility(View.GONE);
		// 允许加载
		canLoadMore = true;
	}

	/**
	 * 加载未读消息
	 */
	public void loadUnreadMessages() {
		// Appends this uid's unread rows in msgid order; the loop stops at the first row sent by
		// the current user without appending it.
		String uid = AccountDb.getUid();
		List<Msg> msgs = App.db.findAllByWhere(Msg.class,
				"uid like '" + uid + "' and isread like '0'  ORDER BY msgid ASC");
		for (int i = 0; i < msgs.size(); i++) {
			Msg msg = msgs.get(i);
			// 判断是否显示时间
			if (i > 0) {
				long lastTIme = parseTimeToMillis(messages.get(i - 1)
						.getWhenTime());
				long thisTime = parseTimeToMillis(msg.getWhenTime());
				if (thisTime - lastTIme >= showTimeGap) {
					msg.setShowTime(true);
				} else {
					msg.setShowTime(false);
				}
			} else {
				msg.setShowTime(true);
			}
			// 判断是我的消息还是客服的消息
			if (msg.getFrom() == null
					|| msg.getFrom().equals(currentUser.getUid())) {
				// 自己发送的消息
				msg.setFrom(currentUser.getUid());
				break;
			} else {
				// 来自客服的消息
				msg.setFrom(null);
				MainActivity main = App.baseManager.getActivity(MainActivity.class);
				if (main != null) {
					// A service reply clears the main screen's pendingCall, so the next successful
					// send adds no auto-reply.
					main.pendingCall = false;
				}
			}
			messages.add(msgs.get(i));
			messageAdapter.notifyDataSetChanged();
			messageList.setSelection(messageList.getCount() - 1);
			final List<Msg> unreadMsgs = App.db
					.findAllByWhere(Msg.class, "isread = '0' ");
			// Each appended row marks the whole msg table read and reports any rows still unread,
			// so after the first pass the unread query finds none.
			App.db.execSQL(Msg.class, "UPDATE msg set isread = '1' ");
			if (unreadMsgs != null && unreadMsgs.size() > 0) {
				new MessageReadRequest(self, unreadMsgs).start(new ReadSyncListener(CustomerActivity.this));
			}
			refreshMainUnread();
		}
	}

	@Override
	public void onMessageClick(Msg message) {
		// 点击消息
	    resendMessage(message);
	}

	/**
	 * Marks the tapped message as sending again and resends its stored body and recipient, using a
	 * freshly read user as sender; MsgSendCallback receives this exact message object.
	 */
	public void resendMessage(Msg msg) {
		msg.setStatus(1);
		messageAdapter.notifyDataSetChanged();
		User user = User.getFromDB();
		MsgSend send = new MsgSend();
		send.setFrom(user.getUid());
		send.setTo(msg.getTo());
		send.setMsg(msg.getBody());

		new MessageSendTask(CustomerActivity.this, send, false).setHandleData(false)
				.setShowProgress(true).setShowErrorToast(true)
				.setRetryOnFailure(true).setCancelable(true)
				.start(new MsgSendCallback(CustomerActivity.this, msg));
	}

	@Override
	public void onMessageLongClick(Msg message) {
		// 消息长按
		new AlertDialog.Builder(this)
		        .setTitle("提示")
				.setItems(new String[] { "复制" }, new MsgBodyDialogClickListener(CustomerActivity.this, message))
				.show();
	}

	/**
	 * 复制到剪贴板
	 */
	@SuppressWarnings("deprecation")
	void copyToClipboard(String str) {
		// setText replaces the current clipboard content with the given text.
		ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(str);
	}
	

}

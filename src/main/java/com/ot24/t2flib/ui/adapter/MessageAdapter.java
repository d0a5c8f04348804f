/*
 * Renders a chat-style message list with two row layouts: left for messages with no sender and
 * right for those with one. The body is parsed as HTML with inline images, and the web links it
 * contains are swapped for LinkSpan so taps go to the dialer, the in-app WebMessage screen or
 * JumpHandler. Send status switches the progress and error indicators. Error-icon taps and long
 * presses on the body are forwarded to the hosting activity, which must implement
 * MessageActionListener.
 */
package com.ot24.t2flib.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.d.JumpHandler;
import com.ot24.t2flib.ui.main.WebMessage;

import java.util.List;

import net.ot24.et.logic.entity.Msg;
import net.ot24.et.ui.htmlimage.HtmlImageGetter;
import net.ot24.et.utils.AppLog;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Static so the static LinkSpan can start WebMessage; every constructor call replaces it for
	 * all instances.
	 */
	private static Activity activity;
    private List<Msg> messages;
    private LayoutInflater inflater;

    public MessageActionListener actionListener;

    public MessageAdapter(Activity context, List<Msg> list) {
        activity = context;
        messages = list;
        // The activity must implement MessageActionListener, or this cast throws
        // ClassCastException.
        actionListener = (MessageActionListener) activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据数据源的position返回需要显示的的layout的type
     * type的值必须从0开始
     */
    @Override
    public int getItemViewType(int position) {

        Msg msg = messages.get(position);

        // Must agree with isLeft in getView (null sender means left, type 1), so a recycled
        // convertView always has the layout for the same side.
        return msg.getFrom() != null ? 0 : 1;
    }

    /**
     * 返回所有的layout的数量
     */
    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType can return.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Msg msg = messages.get(position);
        MessageViewHolder holder;
        boolean isLeft = false;

        if (msg.getFrom() != null) {
            isLeft = false;
        } else {
            isLeft = true;
        }

        if (convertView == null) {
            if (isLeft) {
                convertView = inflater.inflate(R.layout.customer_item_msg_text_left, null);
            } else {
                convertView = inflater.inflate(R.layout.customer_item_msg_text_right, null);
            }
            holder = new MessageViewHolder();
            holder.sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_username);
            holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.message_pro_send);
            holder.sendError = (ImageView) convertView.findViewById(R.id.image_send_error);
            holder.isLeft = isLeft;
            // Initial indicator visibility; the status block below overrides it on every bind.
            if (isLeft) {
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendError.setVisibility(View.GONE);
            } else {
                holder.sendProgress.setVisibility(View.VISIBLE);
                holder.sendError.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);

        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // For reply items this text is immediately replaced by the body.
        holder.sendTime.setText(msg.getWhenTime());

        // Reply items collapse to the sendTime line carrying the body text. The content view is
        // hidden but is still filled below.
        if (msg.isReply()) {
            holder.content.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);
            holder.userName.setVisibility(View.GONE);
            holder.sendTime.setVisibility(View.VISIBLE);
            holder.sendTime.setText(msg.getBody());
        } else {
            holder.content.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.userName.setVisibility(View.VISIBLE);

            if (msg.isShowTime()) {
                holder.sendTime.setVisibility(View.VISIBLE);
            } else {
                holder.sendTime.setVisibility(View.GONE);
            }
        }

        //如果需要显示发送状态，则展示消息发送中的菊花。
        if (holder.sendProgress != null) {
            // Status 1 shows the progress spinner, status 2 shows the error icon, and 0 or any
            // other value hides both.
            if (msg.getStatus() == 0) {
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendError.setVisibility(View.GONE);
            } else if (msg.getStatus() == 1) {
                holder.sendProgress.setVisibility(View.VISIBLE);
                holder.sendError.setVisibility(View.GONE);
            } else if (msg.getStatus() == 2) {
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendError.setVisibility(View.VISIBLE);
            } else {
                holder.sendProgress.setVisibility(View.GONE);
                holder.sendError.setVisibility(View.GONE);
            }
        }

        // Listeners are recreated per bind so a recycled row acts on the message it currently
        // shows.
        holder.sendError.setOnClickListener(new MessageClickListener(this, msg));
        holder.content.setOnLongClickListener(new MessageLongClickListener(this, msg));

        // The image getter is tied to the content view so it can load images into it.
        // replaceUrlSpans must run after setText because it reads the rendered spans back from the
        // view.
        HtmlImageGetter imageGetter = new HtmlImageGetter(holder.content, activity);
        holder.content.setText(Html.fromHtml(msg.getBody(), imageGetter, null));
        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        replaceUrlSpans(holder.content);
        return convertView;
    }

    /**
     * Copies the view's text into a builder, then swaps each URLSpan for a LinkSpan over the same
     * range. Start and end are read from the original text because the span has already been
     * removed from the copy. Text that is not Spannable is left untouched.
     */
    void replaceUrlSpans(TextView view) {
        CharSequence text = view.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) view.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan span : urls) {
                LinkSpan myURLSpan = new LinkSpan(activity, span.getURL());
                style.removeSpan(span);
                style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            view.setText(style);
        }
    }

    /**
     * Click target for links in message bodies: the URL prefix picks the action, and a URL with
     * none of the three handled prefixes does nothing.
     */
    private static class LinkSpan extends ClickableSpan {
        private String url;
        private Context context;

        LinkSpan(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            /** 如果url以tel:开头，说明这个网址链接里面放的是要拨号的电话号码，用系统拨号界面打开这个号码，由用户确认后拨出。*/
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
            }
            /** 如果有链接，则用webView打开这个网页。*/
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Intent intent = new Intent(activity, WebMessage.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
            // URLs with the EJump prefix go to JumpHandler; if it returns false, a toast reports
            // that the screen could not be opened.
            if (url.startsWith("EJump")) {
                if (!JumpHandler.handleJump(url, context)) {
                    AppLog.toast(context, "启动界面失败");
                }
            }
        }

    }

    static class MessageViewHolder {

        //发送时间
        public TextView sendTime;
        //消息体
        public TextView content;
        //头像
        public ImageView avatar;
        //用户昵称
        public TextView userName;
        //发送中提示
        public ProgressBar sendProgress;
        //发送失败提示
        public ImageView sendError;
        public boolean isLeft = true;
    }

    /**
     * Implemented by the hosting activity: the click is triggered from the send-error icon, and
     * the long click from the message body.
     */
    public interface MessageActionListener {

        public void onMessageClick(Msg msg);

        public void onMessageLongClick(Msg msg);
    }

}

/*
 * Lists the recharge offers on the charge screen. Items are loaded once in the constructor from
 * PayItem rows in App.db: limit offers first, then hot, then normal. When the table yields none,
 * three built-in offers of 50, 100 and 200 are used instead. getView renders each item's amount
 * and HTML title and picks the badge and background from its type; saveItems writes the items
 * back, and findMinLifetimeItem scans their lifetimes.
 */
package com.ot24.t2flib.ui.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ot24.t2flib.R;

import java.util.LinkedList;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

public class ChargeItemAdapter extends BaseAdapter {

    private static int defaultIndex = 0;

    private Context context = null;

    private OnItemSelectListener listener = null;

    /**
     * Display order is load order; positions index straight into this list.
     */
    private List<PayItem> items = new LinkedList<PayItem>();

    /**
     * Set to null by cancelTimers; the null check there makes repeat calls skip the loop.
     */
    private List<CountDownTimer> timers = new LinkedList<CountDownTimer>();

    public ChargeItemAdapter(Context context) {
        super();
        this.context = context;
        loadItems();
        AppLog.log("xwx  "+items);
    }


    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    private void loadItems() {

        List<PayItem> hotItems = App.db.findAllByWhere(PayItem.class,
                "type like 'hot'");//热点活动

        List<PayItem> normalItems = App.db.findAllByWhere(PayItem.class,
                "type like 'normal'");//普通商品

        List<PayItem> limitItems = App.db.findAllByWhere(PayItem.class,
                "type like 'limit'");//限时抢购

        // The query's own order is kept within each group.
        items.addAll(limitItems);
        items.addAll(hotItems);
        items.addAll(normalItems);
        // Fallback when all three queries return nothing. Each title comes from buildChargeTitle;
        // for example, 100 gives a title saying 100 is charged and 100 credited.
        if (items.size() <= 0) {
            items.add(new PayItem(false, buildChargeTitle(
                    50, 50), 50d));
            items.add(new PayItem(false, buildChargeTitle(100, 100), 100d));
            items.add(new PayItem(false, buildChargeTitle(200, 200), 200d));
        }

        String count = "1000";

        if ("26".equals(count)) {

            items.add(new PayItem(
                    false,
                    "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十",
                    0.02));
        }
    }

    /**
     * Returns HTML that getView passes to Html.fromHtml, so the credited amount shows in bold
     * orange.
     */
    private String buildChargeTitle(int money, int balance) {
        return "充" + money + "元到帐<b><font color=\"#ff9900\">" + balance
                + "</font></b>元";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ChargeItemHolder {
        TextView amountView;
        TextView titleView;
        TextView limitView;
        ImageView saleIcon;
        LinearLayout background;
    }

    public interface OnItemSelectListener {
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so the holder only groups this
     * call's view lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChargeItemHolder holder = new ChargeItemHolder();

        View v = View.inflate(context, R.layout.view_charge_item_new, null);

        holder.amountView = (TextView) v
                .findViewById(R.id.moneyNumber);
        //充值面额描述模块
        holder.background = (LinearLayout) v.findViewById(R.id.recharge_bg);
        //充值背景
        holder.titleView = (TextView) v
                .findViewById(R.id.reg_text_content);
        //充值描述
        holder.limitView = (TextView) v
                .findViewById(R.id.reg_text_content_limit);
        holder.saleIcon = (ImageView) v.findViewById(R.id.saleimg);
        //右上角icon
        PayItem item = (PayItem) getItem(position);

        holder.amountView.setText(item.getMoneyShow());
        holder.titleView.setText(Html.fromHtml(item.getTitle()));
        holder.limitView.setVisibility(View.GONE);
        //没有使用
        holder.background.setBackgroundResource(R.drawable.charge_item_normal_bg);
        //充值背景初始化
        if (item.getType().equals("limit")) {
            // Limit items get the limit badge and background, and hot items get the sale badge and
            // hot background. Any other type hides the badge and keeps the normal background set
            // just above.
            holder.saleIcon.setBackgroundResource(R.drawable.limit);
            holder.background.setBackgroundResource(R.drawable.charge_item_limit_bg);
        } else if(item.getType().equals("hot")) { //热门
            holder.saleIcon.setBackgroundResource(R.drawable.sale);
            holder.background.setBackgroundResource(R.drawable.charge_item_hot_bg);
        }else {
            holder.saleIcon.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * 清除所有计时器。
     */
    public void cancelTimers() {

        if (timers != null) {

            for (CountDownTimer timer : timers) {
                timer.cancel();
            }

            timers = null;
        }

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Writes each loaded item back through App.db.update, in display order.
     */
    public void saveItems() {

        for (PayItem item : items) {
            App.db.update(item);
        }

    }

    /**
     * 找出时效最小的一个。
     *
     * @return
     */
    public PayItem findMinLifetimeItem() {

        // Returns the item whose lifetime parses to the smallest value below 3600 * 1000 =
        // 3,600,000, the first one on a tie, or null if none is lower. The scan stops at the first
        // empty lifetime, so for lifetimes 5000, 2000, empty, 100 the 2000 item is returned. A
        // non-numeric lifetime throws NumberFormatException.
        PayItem target = null;
        long minLf = 3600 * 1000;

        if (items != null) {

            for (PayItem pi : items) {

                String lifetime = pi.getLifetime();

                if (!StringUtils.isEmpty(lifetime)) {

                    long lf = Long.parseLong(lifetime);

                    if (lf < minLf) {
                        minLf = lf;
                        target = pi;
                    }

                } else {
                    break;
                }
            }
        }

        return target;
    }
}

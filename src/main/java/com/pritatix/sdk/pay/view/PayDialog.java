/*
 * Builds the payment view: order details, a grid of pay ways, and confirm and back buttons, all
 * resolved by name through ResUtil. setPayWay must run before getPayView, because it fills the pay
 * way list, the column count and the default selection that the adapter and the confirm button
 * read. The default is the pay way saved in SharedPreferences under the order's username, falling
 * back to the first listed way. Confirm passes the selected way's name to PritatixPay.sureOrder,
 * and back reports a cancel through payFailNotify and finishes the activity.
 */
package com.pritatix.sdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.pay.PayConstant;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.ResUtil;

import java.util.Arrays;
import java.util.Map;

/**
 * 支付页面：订单信息、支付方式（默认选中该用户上次成功使用的方式）及确认支付
 */
public class PayDialog {
    /** 与 PritatixPay.PAYWAY_* 的值对应 */
    private static final String[] PAYWAY_NAMES = {"alipay", "wechatpay", "unionpay"};

    /**
     * setText and the adapter use this activity for resources, while getPayView uses the activity
     * passed to it.
     */
    private Activity mActivity;
    private Map<String, Object> mPayInfo;
    /**
     * Chooses the landscape or portrait item layout in the adapter.
     */
    private boolean mLandscape;
    private String[] mPayWays;
    private int mColumns;
    /**
     * Index into mPayWays of the checked item; grid clicks change it and confirm reads it.
     */
    private int mSelected;

    public PayDialog(Activity activity, Map<String, Object> payInfo, boolean landscape) {
        this.mActivity = activity;
        this.mPayInfo = payInfo;
        this.mLandscape = landscape;
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    /**
     * 未配置支付方式时使用全部支付方式
     */
    public void setPayWay(String payWays, int columns) {
        if (TextUtils.isEmpty(payWays)) {
            // PayConstant.PAY_WAYS supplies the default comma-separated list.
            payWays = PayConstant.PAY_WAYS;
        }
        // Split on commas without trimming, so spaces around names stay part of them.
        mPayWays = payWays.split(",");
        mColumns = columns;
        // The saved pay way is an int keyed by the username text, and a missing username becomes
        // the key "null"; with nothing saved, it defaults to PritatixPay.PAYWAY_ALIPAY.
        int saved = mActivity.getSharedPreferences(PayConstant.FILE_NAME, Context.MODE_PRIVATE)
                .getInt(String.valueOf(mPayInfo.get("username")), PritatixPay.PAYWAY_ALIPAY);
        // The saved int must be 0, 1 or 2, an index into PAYWAY_NAMES. Its name is then searched
        // in the configured list, and the -1 for a missing name becomes 0. e.g. saved 1 with ways
        // "unionpay,wechatpay" selects index 1, while saved 1 with ways "alipay" selects 0.
        mSelected = Math.max(0, Arrays.asList(mPayWays).indexOf(PAYWAY_NAMES[saved]));
    }

    public View getPayView(final Activity activity) {
        View view = View.inflate(activity, ResUtil.getResId(activity, "layout", "pay_dialog"), null);
        setText(view, "account_text", mPayInfo.get("username"));
        setText(view, "game_text", mPayInfo.get("gameName"));
        setText(view, "game_area_text", mPayInfo.get("gameArea"));
        // Product name and formatted amount share one text view, separated by two spaces.
        setText(view, "amount_text", mPayInfo.get("productName") + "  " + formatMoney(mPayInfo.get("money")));
        // Only the exact text false hides the area row, so a Boolean false or the string "false"
        // both hide it, and a missing key shows it.
        if ("false".equals(String.valueOf(mPayInfo.get("showGameArea")))) {
            view.findViewById(ResUtil.getResId(activity, "id", "game_area")).setVisibility(View.GONE);
        }

        GridView payWays = (GridView) view.findViewById(ResUtil.getResId(activity, "id", "pay_ways"));
        payWays.setNumColumns(mColumns);
        final BaseAdapter adapter = new PayWayAdapter();
        payWays.setAdapter(adapter);
        payWays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Records the tapped position and redraws, so getView moves the radio check to it.
                mSelected = position;
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(ResUtil.getResId(activity, "id", "confirm_pay")).setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // Sends the pay way name, e.g. "wechatpay", not its index.
                PritatixPay.getInstance().sureOrder(activity, mPayWays[mSelected]);
            }
        });
        // 关闭支付页面视为取消支付
        view.findViewById(ResUtil.getResId(activity, "id", "back_btn")).setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                PritatixPay.getInstance().payFailNotify(ResUtil.getString(activity, "lt_pay_cancel_msg"));
                // The cancel is reported before the activity finishes.
                activity.finish();
            }
        });
        return view;
    }

    /**
     * Looks the view up by id name; String.valueOf turns a null value into the text null.
     */
    private void setText(View view, String idName, Object text) {
        ((TextView) view.findViewById(ResUtil.getResId(mActivity, "id", idName))).setText(String.valueOf(text));
    }

    /**
     * 金额单位为分，显示为元，例如 600 -> "6.00元"
     */
    private String formatMoney(Object money) {
        // Parses through String.valueOf, so a number and a numeric string both work, while null or
        // non-numeric text throws NumberFormatException. e.g. 1999 gives 19.99元, and the decimal
        // separator follows the default locale.
        return String.format("%.2f元", Double.valueOf(String.valueOf(money)) / 100);
    }

    /**
     * Adapter over mPayWays, where positions are indexes into that array and match mSelected.
     */
    private class PayWayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPayWays.length;
        }

        @Override
        public Object getItem(int position) {
            return mPayWays[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given, but icon, name and check state are rebound on
            // every call, so recycled rows show the right pay way.
            if (convertView == null) {
                convertView = View.inflate(mActivity, ResUtil.getResId(mActivity, "layout", mLandscape ? "pay_way_landscape" : "pay_way"), null);
            }
            // Icon and label resources are named after the pay way, e.g. wechatpay uses drawable
            // icon_wechatpay and string lt_payway_wechatpay.
            String payWay = mPayWays[position];
            ((ImageView) convertView.findViewById(ResUtil.getResId(mActivity, "id", "item_icon")))
                    .setImageResource(ResUtil.getResId(mActivity, "drawable", "icon_" + payWay));
            ((TextView) convertView.findViewById(ResUtil.getResId(mActivity, "id", "item_name")))
                    .setText(ResUtil.getString(mActivity, "lt_payway_" + payWay));
            ((RadioButton) convertView.findViewById(ResUtil.getResId(mActivity, "id", "radio_btn")))
                    .setChecked(position == mSelected);
            return convertView;
        }
    }
}

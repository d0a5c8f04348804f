/*
 * Shows a list of countries with flags and scrolls it as the user types in the search box.
 * onCreate binds the views, fills a SimpleAdapter from CountryCodeLookup, then attaches the back,
 * text-change and item-click listeners. A query goes to onQueryChanged, which searches dial codes
 * when the text starts with a digit and country names otherwise. Both searches only move the
 * selection and never filter the list. The result starts as RESULT_CANCELED, so leaving without
 * choosing reports a cancel.
 */
package com.ot24.t2flib.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.d.CountryCodeLookup;
import com.ot24.t2flib.ui.view.SoftInputChangeLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ot24.et.ui.base.BaseActivity;

/**
 * <p>
 *   国家选择界面
 * </p>
 */
public class CountryAreaActivity extends BaseActivity {
    /**
     * Map keys that the adapter's from array binds to views, so each country item must carry
     * values under these same keys.
     */
    String countryKey = "country";
    String flagKey = "flag";
    
    ImageView leftIcon;
    EditText searchInput;// 搜索输入框
    TextView titleView;// 标题
    ListView listView;// 国家列表
    /**
     * Backing list of the adapter, filled once in setupAdapter.
     */
    List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    RelativeLayout titleLayout; // 标题
    SoftInputChangeLinearLayout rootLayout;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_area_search);
        
        initViews();
        setupContent();
        bindListeners();

        // 隐藏键盘
        hideKeyboard();
        adjustForSoftInput();
    }

    public void initViews() {
        rootLayout = (SoftInputChangeLinearLayout) findViewById(R.id.country_city_root_lyt);
        titleLayout = (RelativeLayout) findViewById(R.id.title_lyt);
        titleView = (TextView) findViewById(R.id.view_title_title);
        leftIcon = (ImageView) findViewById(R.id.view_title_left_icon);
        searchInput = (EditText) findViewById(R.id.country_area_search);
        listView = (ListView) findViewById(R.id.country_area_list);
        leftIcon.setVisibility(View.VISIBLE);
        findViewById(R.id.view_title_right).setVisibility(View.GONE);
        // 默认返回取消
        setResult(RESULT_CANCELED);
    }

    private void bindListeners() {
        // 返回
        leftIcon.setOnClickListener(new CountryAreaCloseClickListener(CountryAreaActivity.this));
        // 输入框字符串变化监听
        searchInput.addTextChangedListener(new CountryCodeWatcher(CountryAreaActivity.this));
    }
    
    /**
     * Routes a query by its first character: for example "8" goes to scrollToDialCode and "ch" to
     * scrollToNameMatch. The query must be non-empty, because startsWithDigit reads its first
     * character.
     */
    final void onQueryChanged(final String s) {
        // 判断首字母数字
        if (startsWithDigit(s.toString())) {
            // 匹配国家代码
            scrollToDialCode(s);
        } else {
            // 国家名称 首字母匹配
            scrollToNameMatch(s);
        }
    }

    // 判断首字母数字
    private boolean startsWithDigit(String s) {
        // An empty string throws StringIndexOutOfBoundsException here, and only ASCII 0 to 9 count
        // as digits.
        char ch = s.charAt(0);
        return ch >= '0' && ch <= '9';
    }

    // 设置标题
    private void setTitleAndHint(String title, String hint) {
        titleView.setText(title);
        searchInput.setHint(hint);
    }
    
    private void setupContent() {
        // 标题 
        final String title = getString(R.string.country_city_country);
        // 提示文字
        final String hint = getString(R.string.country_city_search_country);
        // title和提示文字
        setTitleAndHint(title, hint);
        // 列表项布局
        int layout = R.layout.view_country_area_item_layout;
        // from and to are paired by position: the flag value fills national_flag and the country
        // value fills nation_text.
        String[] from = {flagKey, countryKey};
        int[] to = {R.id.national_flag, R.id.nation_text};
        // 设置Adapter
        setupAdapter(layout, from, to);
    }
    
    // 设置Adapter
    private void setupAdapter(int layout, String[] from, int[] to) {
        // 取得国家列表
        items.addAll(CountryCodeLookup.getInstance(self).getCountryItems(self)); 
        // 构造SimpleAdapter
        SimpleAdapter adapter = new SimpleAdapter(this, items, layout, from, to);
        // 绑定Adapter
        listView.setAdapter(adapter);
        // 绑定点击事件
        listView.setOnItemClickListener(new CountryItemClickListener(CountryAreaActivity.this));
    }

    // 隐藏键盘
    final void hideKeyboard() {
        // The keyboard is hidden only while the input method reports it is active; HIDE_NOT_ALWAYS
        // keeps it open if it was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    searchInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                    );
        }
    }

    // 匹配国家名称 首字母
    private void scrollToNameMatch(String text) {
        // Linear scan for the first country whose name starts with the text, ignoring case. With
        // no match the index stays 0 and the list jumps to the top. Positions from getCountryInfos
        // are used as list positions, so that list must be in the same order as the adapter items.
        int size = CountryCodeLookup.getCountryInfos(self).size();
        int index = 0;
        for (int i = 0; i < size; i++) {
            CountryCodeLookup.CountryInfo info = CountryCodeLookup.getCountryInfos(self).get(i);
            // 首字母匹配
            if (startsWithIgnoreCase(info.country, text)) {
                index = i;
                break;
            }
        }

        listView.setSelection(index);
    }
    
    // 匹配国家代码
    private void scrollToDialCode(String text) {
        // Same scan as the name search, but on showNumber and case-sensitive. For example "4"
        // selects the first entry whose showNumber begins with "4", or position 0 if none does.
        final List<CountryCodeLookup.CountryInfo> countries = CountryCodeLookup.getCountryInfos(self);
        final int count = countries.size();
        int index = 0;
        for (int i = 0; i < count; i++) {
            CountryCodeLookup.CountryInfo info = countries.get(i);
            if (startsWithCaseSensitive(info.showNumber, text)) {
                index = i;
                break;
            }
        }
        listView.setSelection(index);
    }

    private boolean startsWithIgnoreCase(String str, String text) {
        // Both sides are lowercased in the default locale before comparing.
        return str.toLowerCase().startsWith(text.toLowerCase());
    }
    
    private boolean startsWithCaseSensitive(String str, String text) {
        return str.startsWith(text);
    }
    
    private void adjustForSoftInput() {
        // Registers SoftInputStateListener with the root layout, passing the full display height
        // as its reference height.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        rootLayout.setVisibilityListener(defaultDisplay.getHeight(), new SoftInputStateListener(CountryAreaActivity.this));
    }

}

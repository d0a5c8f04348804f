package com.ot24.t2flib.ui.setting;

import static com.ot24.t2f.Host.await;
import static com.ot24.t2f.ui.user.ChargeTest.dialog;
import static com.ot24.t2f.Host.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ot24.t2f.Host;
import com.ot24.t2f.R;
import com.ot24.t2f.ui.MainActivityTest;
import com.ot24.t2f.ui.setting.HigherSettingForChinaActivity;
import com.ot24.t2flib.ui.login.AboutDeclareLimit;

import net.ot24.et.logic.call.service.strategy.DtmfCallEngine;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the feature menu from the main screen, higher settings, the web pages, about and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	final Application app = RuntimeEnvironment.getApplication();
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.freshInstall();
		Host.onWifi();
	}

	@After
	public void tearDown() throws Exception {
		Host.uninstall(server);
	}

	/** The feature menu, opened from the main screen once the account is in. */
	FeatureActivity menu() throws Exception {
		Activity main = MainActivityTest.open();
		await(() -> !AccountDb.getUid().isEmpty());
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(R.id.main_tab_bottom_left).performClick();
		return next(FeatureActivity.class);
	}

	/** Taps the menu row with this text. */
	static void tap(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	public void higherSettingsSaveASwitchAndTheVolume() throws Exception {
		FeatureActivity menu = menu();
		tap(menu.listView, "高级设置");
		HigherSettingForChinaActivity higher = next(HigherSettingForChinaActivity.class);
		ListView rows = higher.findViewById(R.id.highersetting_setting_list);
		CheckBox showNumber = rows.getAdapter().getView(1, null, rows).findViewById(R.id.highersetting_item_checkbox);
		assertFalse(showNumber.isChecked()); // the own number is hidden at first
		showNumber.performClick();
		assertEquals("1", AccountDb.getShowNum());

		rows.getAdapter().getView(2, null, rows).findViewById(R.id.higher_item_layout).performClick();
		HigherSubActivity volume = next(HigherSubActivity.class);
		ListView options = volume.findViewById(R.id.highersetting_list_sub_setting);
		options.getAdapter().getView(3, null, options).performClick();
		assertEquals(DtmfCallEngine.ScaleLevel.LARGE, DtmfCallEngine.loadLevel(app));
		TextView choice = rows.getAdapter().getView(2, null, rows).findViewById(R.id.highersetting_item_choic);
		assertEquals("大", choice.getText().toString());
	}

	@Test
	public void updateCheckAnswersLatestThenOffersTheNewerVersion() throws Exception {
		FeatureActivity menu = menu();
		assertEquals("版本：1.7.28", ((TextView) menu.findViewById(R.id.about_ver)).getText().toString());
		tap(menu.listView, "联系我们");
		ConnectUsActivity us = next(ConnectUsActivity.class);
		us.findViewById(R.id.update_checkout_version).performClick();
		dialog("已是最新版本");

		server.state.latestVersion = "1.7.30";
		server.state.updateUrl = "http://127.0.0.1/t2f-1.7.30.apk";
		us.findViewById(R.id.update_checkout_version).performClick();
		dialog("发现新版本");
	}

	@Test
	public void pagesLoadTheRepliesUrlsAndTheBundledOnes() throws Exception {
		FeatureActivity menu = menu();
		String site = "http://" + server.address();
		tap(menu.listView, "充值");
		WebActivity offers = next(WebActivity.class);
		assertEquals(site + "/page/prefer", shadowOf(offers.webView).getLastLoadedUrl());
		tap(menu.listView, "关于我们");
		WebActivity about = next(WebActivity.class);
		assertEquals(site + "/page/about", shadowOf(about.webView).getLastLoadedUrl());

		tap(menu.listView, "T2F介绍");
		WebView intro = next(AboutDeclareLimit.class).findViewById(R.id.about_declare_text);
		assertEquals("file:///android_asset/rate.html", shadowOf(intro).getLastLoadedUrl());
		menu.findViewById(R.id.setting_caule_item).performClick();
		WebView agreement = next(AboutDeclareLimit.class).findViewById(R.id.about_declare_text);
		assertEquals("file:///android_asset/SimplifiedCharacter.html", shadowOf(agreement).getLastLoadedUrl());
		app.getAssets().open("rate.html").close();
		app.getAssets().open("SimplifiedCharacter.html").close();
	}
}

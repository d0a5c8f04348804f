/*
 * Contact picker for a group call that shows all contacts or search results with checkboxes,
 * allows up to five to be selected, and returns them to the caller. onCreate starts loading
 * through App.contactService; once loading is finished, either at once or later via
 * ContactDataListener, showContacts installs the quickbar, the list adapter and the item listener.
 * Tapping a row toggles its selection through ContactCheckClickListener and updateSelection, while
 * an item click opens a call dialog whose confirmation dials through App.callManager. The
 * selection comes in and goes out through the EXTRA_ADD intent extra.
 */
package com.ot24.t2flib.ui.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.account.AccountManager;
import com.ot24.t2flib.ui.view.ContackQuickbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.App;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.ui.base.BaseListActivity;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.ui.dialog.EtDialog;
import net.ot24.et.utils.AppLog;

public class GroupContactsListActivity extends BaseListActivity {

	/**
	 * Request code for starting this activity for a result; returnResult itself always reports
	 * result code 1.
	 */
	public static int REQUEST_CODE = 0x202;

	/**
	 * Intent extra key that carries the selected contacts into loadSelectedFromIntent and back out
	 * in returnResult.
	 */
	public static String EXTRA_ADD = "add";
	/**
	 * Full contact list, assigned in createAdapter and indexed by getContactAt.
	 */
	private List<ContactEntity> contacts = null;

	private ContackQuickbar quickbar;

	EditText searchEdit = null;
	/**
	 * Adapter over searchResults; popupNumbersForAdd compares the current list adapter with it to
	 * decide whether a position refers to search results or the full list.
	 */
	private com.ot24.t2flib.ui.adapter.ContactAdapter contactsAdapter = null;

	Context appContext;

	List<ContactEntity> searchResults;

	/**
	 * Selected contacts, kept at five or fewer by updateSelection; replaced by the launching
	 * intent's list when that extra is an ArrayList.
	 */
	private ArrayList<ContactEntity> selectedContacts = new ArrayList<ContactEntity>();

	ContactAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_contacts);

		hideServiceView();
		// initData must run before bindSearchWatcher because it assigns searchEdit, which
		// bindSearchWatcher dereferences.
		initData();
		setupTitleBar();
		bindSearchWatcher();
		loadSelectedFromIntent();
	}

	@SuppressWarnings("unchecked")
	private void loadSelectedFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Only an ArrayList extra replaces the selection; an absent or other value keeps the
			// empty list, and the cast does not check element types.
			Serializable obj = intent.getSerializableExtra(EXTRA_ADD);
			if (obj instanceof ArrayList) {
				selectedContacts = (ArrayList<ContactEntity>) obj;

				if (selectedContacts != null && selectedContacts.size() != 0) {
					for (ContactEntity entity : selectedContacts) {
						AppLog.log(new Object[] { entity });
					}
				}
			}
		}
	}

	final void returnResult() {
		AppLog.log("setResultAndreturn");
		Intent intent = new Intent();
		intent.putExtra(EXTRA_ADD, selectedContacts);
		// Result code 1 with the selection list itself put into EXTRA_ADD.
		setResult(1, intent);
		finish();
	}

	private void hideServiceView() {
		findViewById(R.id.contact_service).setVisibility(View.GONE);
	}

	private void bindSearchWatcher() {
		searchEdit
				.addTextChangedListener(new ContactSearchTextWatcher(this));
	}

	final void refreshSearchAdapter() {
		// A new adapter is built on every non-empty text change, wrapping the latest
		// searchResults.
		contactsAdapter = new com.ot24.t2flib.ui.adapter.ContactAdapter(this, searchResults, searchEdit);
		setListAdapter(contactsAdapter);
	}

	protected String getSearchText() {
		return searchEdit.getText().toString();
	}

	/**
	 * The right title text becomes the done button that returns the selection, while the left icon
	 * closes without a result.
	 */
	private void setupTitleBar() {
		((TextView) findViewById(R.id.view_title_title))
				.setText(R.string.tab_contact);
		((TextView) findViewById(R.id.view_title_left))
				.setVisibility(View.GONE);

		((TextView) findViewById(R.id.view_title_right))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.view_title_right)).setText("完成");
		((TextView) findViewById(R.id.view_title_right))
				.setOnClickListener(new DoneClickListener(this));

		findViewById(R.id.view_title_left_icon).setVisibility(View.VISIBLE);
		findViewById(R.id.view_title_left_icon).setOnClickListener(
				new ContactCallJumpClickListener(this));

		((TextView) findViewById(R.id.view_title_left))
				.setText(R.string.main_view_title);
	}

	private void setupQuickbar() {
		quickbar = (ContackQuickbar) findViewById(R.id.contact_quickbar);
		AppLog.log("map === " + App.contactService.getFirstPositions());
		quickbar.init(this, App.contactService.getFirstPositions(), getListView());
		quickbar.setVisibility(View.VISIBLE);
	}

	private void initData() {
		appContext = getApplicationContext();
		searchEdit = (EditText) findViewById(R.id.contact_search_edit);
		// In load state 2 the contacts are shown at once; otherwise a listener is registered to
		// show them on the next change, and init is called only in state 0.
		if (App.contactService.getLoadState() == 2) {
			showContacts();
		}
		else {
			App.contactService.setIndexListener(new ContactDataListener(this));
			if (App.contactService.getLoadState() == 0) {
				App.contactService.init(appContext);
			}
		}
		App.contactService.setDefaultPhoto(R.drawable.contact_photo_default);
	}

	/**
	 * Reached from initData or from ContactDataListener.onChanged.
	 */
	final void showContacts() {
		setupQuickbar();
		loadContactList();
		bindListListeners();
		registerContextMenu();
	}

	/**
	 * Also called by the search watcher when the text is emptied, restoring the full list; the
	 * hint fills the contact_search_size format with the total contact count.
	 */
	final void loadContactList() {
		setListAdapter(createAdapter());
		searchEdit.setHint(String.format(
				getString(R.string.contact_search_size),
				App.contactService.getContacts().size()));
	}

	/**
	 * Falls back to wrapping App.contactService's contacts. This also sets the contacts field that
	 * getContactAt indexes.
	 */
	private BaseAdapter createAdapter() {
		BaseAdapter adp;
		if (adapter == null) {
			contacts = App.contactService.getContacts();
			adp = new ContactAdapter(getApplicationContext(), contacts);
		}
		else {
			adp = adapter;
		}
		return adp;
	}

	private void bindListListeners() {
		getListView().setOnItemClickListener(new ContactItemClickListener(this));
		getListView().setTextFilterEnabled(true);
	}

	/**
	 * Row adapter that shows each contact with a visible checkbox and a hidden avatar, with the
	 * tick taken from selectedContacts on every bind.
	 */
	class ContactAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private List<ContactEntity> contacts = null;

		// outer activity, used by ContactCheckClickListener
		final GroupContactsListActivity activity = GroupContactsListActivity.this;

		class ViewHolder {
			TextView nameView;
			TextView phoneView;
			ImageView avatar;
			CheckBox checkBox;
		}

		public ContactAdapter(Context ctx, List<ContactEntity> list) {
			inflater = LayoutInflater.from(ctx);
			contacts = list;
		}

		public int getCount() {
			return contacts.size();
		}

		public Object getItem(int pos) {
			return contacts.get(pos);
		}

		public long getItemId(int pos) {
			// Positions double as item ids.
			return pos;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getRowView(position, convertView);
		}

		private View getRowView(int position, View convertView) {
			ViewHolder viewHolder;
			// A freshly inflated row stores its ViewHolder in the tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.view_contact_item_new,
						null);

				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.contact_item_name);
				viewHolder.phoneView = (TextView) convertView
						.findViewById(R.id.contact_item_phone);
				viewHolder.avatar = (ImageView) convertView
						.findViewById(R.id.contact_item_img);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.contact_checkbox);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CheckBox checkBox = viewHolder.checkBox;
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.avatar.setVisibility(View.GONE);

			ContactEntity contact = contacts.get(position);
			viewHolder.nameView.setText(contact.getName());
			viewHolder.phoneView.setText(contact.getPhone());

			// Uri.parse runs only when the contact has a URI string; otherwise loadImage gets a
			// null Uri.
			if (contact.getContactUri() == null) {
				App.contactService.loadImage(viewHolder.avatar, null, -1, false);
			}
			else {
				App.contactService.loadImage(viewHolder.avatar,
						Uri.parse(contact.getContactUri()), -1, false);
			}

			// A new listener is attached on every bind because a recycled row may now show a
			// different contact.
			convertView.setOnClickListener(new ContactCheckClickListener(this,
					checkBox, contact));

			// setChecked runs on every bind, so a recycled row never keeps the previous contact's
			// tick.
			boolean selected = isSelected(contact);

			checkBox.setChecked(selected);
			return convertView;
		}
	}

	/**
	 * Opens the call dialog for the contact at pos, taken from searchResults while the search
	 * adapter is shown and from the full list otherwise.
	 */
	void popupNumbersForAdd(final int pos) {

		AppLog.log("popupNumbersListForAddQuick   111");
		// Rejects an empty list and INVALID_POSITION only; other out-of-range positions are not
		// checked here.
		if (isInvalidPosition(pos)) {
			return;
		}

		AppLog.log("popupNumbersListForAddQuick   222");
		ContactEntity contact = null;
		if (getListAdapter() == contactsAdapter) {
			contact = searchResults.get(pos);
		}
		else {
			contact = getContactAt(pos);
		}

		if (contact != null) {
			AppLog.log("popupNumbersListForAddQuick  333");

			String name = contact.getName();
			String phone = contact.getPhone();

			// A contact with a null phone gets no dialog.
			if (phone != null) {
				AppLog.log("popupNumbersListForAddQuick  444");
				showCallDialog(new String[] { phone }, name);
			}
		}
	}

	/**
	 * Builds a dialog titled with the name and showing the first number; only the positive button
	 * triggers CallConfirmListener, and App.dialogProvider displays the dialog.
	 */
	private void showCallDialog(final String[] numbers, String name) {
		App.logConfig.logEvent(appContext, "contactcall_click");

		EtDialog dlg = new CallDialogBuilder(this)
				.setTitle("呼叫  " + name)
				.setMessageWithColor("对" + numbers[0] + "进行呼叫", 2)
				.showWithPositive(new CallConfirmListener(this, name,
						numbers));

		App.dialogProvider.start(0, dlg);
	}

	private final ContactEntity getContactAt(final int pos) {
		return contacts.get(pos);
	}

	/**
	 * name is not used; the number is sent with the account's call tactics.
	 */
	void callNumber(String name, final String phone) {
		App.callManager.sendTo(phone, AccountManager.getCallTactics());
	}

	private void registerContextMenu() {
		registerForContextMenu(getListView());
	}

	private boolean isInvalidPosition(int pos) {
		return getListAdapter().getCount() <= 0 || pos == AdapterView.INVALID_POSITION;
	}

	/**
	 * Matches by phone string rather than by object, so a contact from the intent extra ticks the
	 * list entry with the same phone, e.g. a selected entry with phone 123 ticks every row whose
	 * phone is 123.
	 */
	private boolean isSelected(ContactEntity contact) {
		for (ContactEntity entity : selectedContacts) {
			if (entity.getPhone().equals(contact.getPhone())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when a request is refused: with five contacts already selected, a sixth add
	 * shows a toast, leaves the list unchanged, and ContactCheckClickListener unticks the box.
	 * Removal uses ContactEntity.equals, unlike the phone match in isSelected.
	 */
	boolean updateSelection(boolean isSelect, ContactEntity contact) {
		boolean b = false;
		if (isSelect) {
			if (selectedContacts.size() < 5) {
				selectedContacts.add(contact);
			}
			else {
				b = true;// 失败
				AppLog.toast(appContext, "人数超过限制");
			}
		}
		else {
			selectedContacts.remove(contact);
		}
		return b;
	}
}

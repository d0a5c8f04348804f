/*
 * Builds a group call from up to five members shown in a GridView, where the last tile is normally
 * the "add" tile, addItem. Members come from a typed number (addNumber) or from
 * GroupContactsListActivity's result (handleContacts). Both paths rebuild friends from the
 * contacts list and then append addItem. Pressing call collects the numbers of every tile before
 * the last one and passes them to App.callManager.sendToList. The adapter records each member
 * tile's delete icon in deleteIcons, so the other listener classes can show or hide them all.
 * removeFriend drops a tile together with its matching contacts.
 */
package com.ot24.t2flib.ui.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ot24.t2flib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

import net.ot24.et.App;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.ContactSource;
import net.ot24.et.logic.db.AccountDb;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;
import net.ot24.et.utils.StringUtils;

public class GroupCallActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private Button callButton;
	private Activity hostActivity = null;
	GridView friendGrid;
	GridAdapter adapter;
	Context appContext;
	/**
	 * The same list object the adapter displays. It is cleared and refilled rather than replaced,
	 * so the adapter keeps seeing it.
	 */
	ArrayList<GridItem> friends;
	GridItem addItem = null;
	private GroupCallReceiver receiver;

	private List<String> phoneNumbers;
	/**
	 * The full selection, which may exceed five entries. Only its first five entries are turned
	 * into tiles.
	 */
	private ArrayList<ContactEntity> contacts = new ArrayList<ContactEntity>();
	/**
	 * Broadcast action the inner receiver registers for.
	 */
	private static final String GROUP_CALL = "group_call";
	
	private ImageView tabImage;
	private ArrayList<GridItem> pendingFriends;
	/**
	 * Delete icons of the currently bound member tiles. Being a set, recycled views are not added
	 * twice.
	 */
	private LinkedHashSet<ImageView> deleteIcons;
	
	/**
	 * Delete icons shown on all members
	 */
	boolean editMode = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		setContentView(R.layout.activity_call_friends);
		initComponents();

	}
	
	@Override
	public void onResume() {
		// onActivityResult runs before onResume, so the tab and the grid are refreshed here after
		// contacts return.
		updateTabVisibility();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate through initComponents.
		receiver.unregister();
		super.onDestroy();
	}
	
	/**
	 * initFriends must run before bindViews, because the adapter is built over the friends list.
	 * bindViews must run before bindListeners, which needs friendGrid.
	 */
	private void initComponents() {
		initReceiver();
		initFriends();
		bindViews();
		bindListeners();
		initTitleBar();
	}
	
	private void initTitleBar() {

		TextView centerText = (TextView) findViewById(R.id.view_title_title);
		centerText.setText(R.string.groupcall_call);
		TextView leftText = (TextView) findViewById(R.id.view_title_left);
		leftText.setVisibility(View.GONE);

		TextView rightText = (TextView) findViewById(R.id.view_title_right);
		rightText.setVisibility(View.GONE);
		View iconBtn = findViewById(R.id.view_title_left_icon);
		// Only the left icon stays visible in the title bar, and it uses CallJumpClickListener.
		iconBtn.setOnClickListener(new CallJumpClickListener(this));
		iconBtn.setVisibility(View.VISIBLE);

	}

	private void initReceiver() {
		receiver = new GroupCallReceiver();
		receiver.register();
	}

	private void bindViews() {
		appContext = getApplicationContext();
		friendGrid = (GridView) findViewById(R.id.call_friend_gridView);
		backButton = (Button) findViewById(R.id.call_friends_back);
		callButton = (Button) findViewById(R.id.call_friend_call);
		tabImage = (ImageView) findViewById(R.id.call_friend_tab);
		callButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// The adapter holds the friends reference, so later changes show after
		// notifyDataSetChanged.
		adapter = new GridAdapter(appContext, friends);
		friendGrid.setAdapter(adapter);
	}

	private void initFriends() {
		friends = new ArrayList<GridItem>();
		pendingFriends = new ArrayList<GridItem>();
		deleteIcons = new LinkedHashSet<ImageView>();
		addItem = new GridItem();
		addItem.imageSource = R.drawable.call_friend_add;
		// A blank label, so the add tile shows no name.
		addItem.name = "  ";
		friends.add(addItem);
	}

	private void bindListeners() {
		friendGrid.setOnItemClickListener(new GroupCallItemClickListener(this));
		friendGrid.setOnItemLongClickListener(new GroupCallItemLongClickListener(this));
		friendGrid.setOnTouchListener(new GroupCallTouchListener(this));

	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// A touch that reaches the activity, rather than a child view, hides every delete icon.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideDeleteIcons();
		}
		return super.onTouchEvent(event);
	}

	final void showDeleteButton(final View view, final int position) {
		ImageView imageview = (ImageView) view
				.findViewById(R.id.call_friends_gridview_delete);
		imageview.setVisibility(View.VISIBLE);
	}

	final void showDeleteIcons() {
		for (ImageView deleteIcon : deleteIcons) {
			deleteIcon.setVisibility(View.VISIBLE);
		}
	}

	void removeFriend(final int position) {
		// The last slot and the add tile cannot be removed. With friends as [A, B, C, add],
		// positions 0 to 2 are removed and position 3 is ignored.
		if (position < friends.size() - 1 && friends.get(position) != addItem) {
			final GridItem removed = friends.remove(position);
			// Every entity in contacts with the removed number is dropped, including skipped
			// duplicates, so the member does not return when the grid is rebuilt.
			for (int i = contacts.size() - 1; i >= 0; i--) {
				final String phone = contacts.get(i).getPhone();
				if (removed.phoneNumber == null ? phone == null : removed.phoneNumber.equals(phone)) {
					contacts.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
			updateTabVisibility();
		}
	}
	
	final void updateTabVisibility() {
		// A size above 1 means at least one member besides the add tile, so the hint image is
		// hidden.
		if(friends.size() > 1){
			tabImage.setVisibility(View.GONE);
		}else{
			tabImage.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.call_friend_call) {
			callSelected();
		}
	}
	
	final void hideDeleteIcons() {
		for (ImageView deleteIcon : deleteIcons) {
			deleteIcon.setVisibility(View.GONE);
		}
	}

	private void callSelected() {
		phoneNumbers = collectNumbers();
		int length = phoneNumbers.size();
		// With no members, a toast is shown instead of placing a call.
		if (length >= 1) {
			AppLog.log("call   " + phoneNumbers);
			App.callManager.sendToList(phoneNumbers,AccountDb.getCallTactics());
		} else {
			Toast.makeText(appContext, R.string.groupcall_emptypeople,
					Toast.LENGTH_SHORT).show();
		}

	}

	private List<String> collectNumbers() {
		// Excludes the last tile as the add tile. For friends [A, B, add], the length is 2 and A's
		// and B's numbers are returned. The phoneNumbers field is replaced on each call.
		final int length = friends.size() - 1;
		phoneNumbers = new ArrayList<String>();
		for (int i = 0; i < length; i++) {
			phoneNumbers.add(friends.get(i).phoneNumber);
		}
		return phoneNumbers;

	}


	/**
	 * Pop-up add contacts menu
	 */
	Dialog addDialog = null;

	/**
	 * Both table rows in the dialog receive the passed listener.
	 */
	void showAddDialog(final View.OnClickListener listener) {
		addDialog = buildAddDialog(listener);
		addDialog.show();
	}
	
	View.OnClickListener addListener = new GroupCallMenuClickListener(this);

	private Dialog buildAddDialog(final View.OnClickListener listener) {

		final View view = inflateDialogView(hostActivity);

		final TableRow addRow = (TableRow) view
				.findViewById(R.id.call_friends_addtablerow);
		final TableRow inputRow = (TableRow) view
				.findViewById(R.id.call_friends_inputtablerow);
		addRow.setOnClickListener(listener);
		inputRow.setOnClickListener(listener);

		return new CallDialogBuilder(hostActivity)
				.setTitle("添加联系人").showViewCancelable(view, true);
	}

	private View inflateDialogView(final Activity context) {
		return LinearLayout.inflate(context,R.layout.call_friends_dialog, null);
	}

	/**
	 * Shows the number input dialog
	 */
	final void showInputDialog() {
		final CallDialogBuilder builder = new CallDialogBuilder(hostActivity);
		builder.setTitleRes(R.string.groupcall_input_title);
		// InputDialogCallback receives the text typed into this dialog.
		final Dialog dialog = builder.showInputDialog(new InputDialogCallback(
				this), "请输入号码");
		dialog.show();
	}

	void addNumber(final String phoneNumber) {
		// A number with no stored contact becomes a bare entity holding only the phone, which
		// leads to a number-only tile.
		ContactEntity entity = App.contactService.getContact(phoneNumber);
		if(entity == null){
			entity = new ContactEntity();
			entity.setPhone(phoneNumber);
		}
		// Contacts keeps growing, but only its first five entries become tiles. A sixth number is
		// stored but is neither shown nor called.
		contacts.add(entity);
		friends.clear();
		// The index limit counts duplicates too. For contacts [A, A, B], the tiles are A and B, a
		// duplicate toast appears, and only one slot of the five is lost.
		for (int i = 0; i < 5 && i < contacts.size(); i++) {
			addContact(contacts.get(i));
		}
		friends.add(addItem);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Accepts three forms: a leading 0 followed by 9 to 11 digits, a leading 1 followed by exactly
	 * 10 digits, or a leading 00 followed by 9 to 14 digits. For example, "12345678901" matches
	 * the second form.
	 */
	public boolean isValidPhone(final String source) {
		final Pattern compile1 = Pattern.compile("^(0)\\d{9,11}$");
		final Pattern compile2 = Pattern.compile("^(1)\\d{10}$");
		final Pattern compile3 = Pattern.compile("^(00)\\d{9,14}$");
		return compile1.matcher(source).matches()||compile2.matcher(source).matches()||compile3.matcher(source).matches();
	}

	final boolean isOwnNumber(final String phoneNumber) {
		return false;// own number is not checked
	}

	/**
	 * Check if has the duplicate number
	 * @param phone
	 * @return
	 */
	final boolean containsNumber(final String phone) {
		// Compares against tiles already in friends using exact string equality. The add tile's
		// null number never matches.
		for (GridItem item : friends) {
			if(item.phoneNumber!=null&&item.phoneNumber.equals(phone)){
				return true;
			}
		}
		return false;
	}

	final void openContacts() {
		Intent intent = new Intent(hostActivity, GroupContactsListActivity.class);
		// Sends the current selection to the picker. REQUEST_CODE routes the result back to
		// onActivityResult.
		intent.putExtra(GroupContactsListActivity.EXTRA_ADD, contacts);
		hostActivity.startActivityForResult(intent,
				GroupContactsListActivity.REQUEST_CODE);
	}

	/**
	 * 记录已选中的联系人
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.log("onActivityResult     ");
		// The result code is not checked. A null data intent leaves the grid unchanged.
		if (GroupContactsListActivity.REQUEST_CODE == requestCode) {
			handleContacts(data);
		}
	}
	
	public void handleContacts(final Intent data) {
		if (data != null) {
			final Serializable extra = data.getSerializableExtra(GroupContactsListActivity.EXTRA_ADD);
			// friends is emptied before the type check. An extra that is not an ArrayList leaves
			// the grid empty, without the add tile.
			friends.clear();
			if (extra instanceof ArrayList<?>) {
				
				if (contacts != null) {
					contacts.clear();
				}
				// The picker's list becomes the new selection, replacing the one just cleared.
				contacts = (ArrayList<ContactEntity>) extra;
				AppLog.log(new Object[]{contacts});
				for (int i = 0; i < 5 && i < contacts.size(); i++) {
					addContact(contacts.get(i));
				}
				friends.add(addItem);
				adapter.notifyDataSetChanged();
				updateTabVisibility();
			}
		}
	}
	
	private void addContact(final ContactEntity entity) {
		final String phoneNumber = entity.getPhone();
		String referName = entity.getName();
		long cid = entity.getContactId();
		if(!isOwnNumber(phoneNumber)) {
			if(!containsNumber(phoneNumber)){
				GridItem item = null;
				// A contact with an empty name becomes a number-only tile labeled with its number.
				// Otherwise it is a named tile that keeps the contact id used to load its photo.
				if(StringUtils.isEmpty(referName)){
					item = new GridItem(phoneNumber, phoneNumber, true);
				}else{
					item = new GridItem(referName, R.drawable.guide_1, phoneNumber, cid);
				}
				friends.add(item);
			}else{
				Toast.makeText(appContext, R.string.groupcall_nosameNum, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(appContext, R.string.groupcall_nocallerNum, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	class GroupCallReceiver extends BroadcastReceiver {
		public void register() {
			final IntentFilter filter = new IntentFilter();
			filter.addAction(GROUP_CALL);
			// registerReceiver and unregisterReceiver are the enclosing activity's methods, called
			// on this receiver.
			registerReceiver(this, filter);
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(GROUP_CALL)) {
			}
		}
	}

	class GridAdapter extends BaseAdapter {

		private ArrayList<GridItem> items;
		/**
		 * Shown in place of a photo on number-only tiles.
		 */
		private Drawable background;

		private final Drawable defaultPhoto;

		private LayoutInflater inflater;

		class ViewHolder {
			public ImageView photo;
			public TextView nameText;
			public RelativeLayout textBackground;
			public TextView threeText;
			public TextView otherText;
			public ImageView deleteIcon;
		}

		public GridAdapter(final Context context,
				final ArrayList<GridItem> items) {
			super();
			this.items = items;
			inflater = LayoutInflater.from(context);
			defaultPhoto = GroupCallActivity.this.appContext.getResources()
					.getDrawable(R.drawable.contact_photo_default);
			background = getResources().getDrawable(R.drawable.call_friends_bg);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(final int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Ids are positions, so they change when a member is removed.
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			ViewHolder holder = null;
			View view = null;

			// New rows store their child views in a ViewHolder tag, and recycled rows read them
			// back from it.
			if (convertView == null) {
				view = inflater.inflate(R.layout.call_friends_gridview, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) view.findViewById(R.id.call_friends_gridview_image);
				holder.threeText = (TextView) view.findViewById(R.id.call_friends_textThree);
				holder.otherText = (TextView) view.findViewById(R.id.call_friends_textother);
				holder.textBackground = (RelativeLayout) view.findViewById(R.id.call_friends_gridview_textbackground);
				holder.deleteIcon = (ImageView) view.findViewById(R.id.call_friends_gridview_delete);
				holder.nameText = (TextView) view.findViewById(R.id.call_friends_gridview_text);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final GridItem item = (GridItem) getItem(position);

			holder.nameText.setText(item.name);
			// Visibility is reset on every bind, because a recycled row may still carry the
			// previous tile's number text or delete icon.
			holder.textBackground.setVisibility(View.GONE);
			holder.photo.setVisibility(View.VISIBLE);
			holder.deleteIcon.setVisibility(View.GONE);
			
			deleteIcons.add(holder.deleteIcon);
			
			// Rebound on each bind so the click removes the position this row shows now.
			bindDeleteClick(position, holder.deleteIcon);
			
			// The last position is treated as the add tile. It shows its own image and is dropped
			// from deleteIcons so it is never deletable.
			if (position == items.size() - 1) {
				holder.photo.setImageResource(item.imageSource);
				deleteIcons.remove(holder.deleteIcon);
			} else {//列表最后一个的是添加邀请图标。
				holder.photo.setImageDrawable(defaultPhoto);
				// Number-only tiles keep the default contactId of 0 in this URI.
				Uri key = Uri.parse(ContactSource.create(appContext).buildContactUri(String.valueOf(item.contactId)));
				App.contactService.loadImage(holder.photo, key, -1, false);
			}

			if (item.numberOnly) {
				// Splits the number after its third character. "12345678901" shows "123" over
				// "45678901", so the number needs at least three characters.
				holder.threeText.setText(item.phoneNumber.substring(0, 3));
				holder.otherText.setText(item.phoneNumber.substring(3));
				holder.threeText.setVisibility(View.VISIBLE);
				holder.otherText.setVisibility(View.VISIBLE);
				holder.textBackground.setVisibility(View.VISIBLE);
				holder.photo.setImageDrawable(background);
			}
			
			// Only the first five positions are visible. With five members, the add tile sits at
			// position 5 and is hidden, so no further members can be added from the grid.
			if(position > 4){
				view.setVisibility(View.INVISIBLE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
			
			// Edit mode re-shows every recorded icon after this row's icon was hidden above.
			if(editMode){
				showDeleteIcons();
			}

			return view;

		}
		
		private void bindDeleteClick(final int position, ImageView deleteIcon) {
			deleteIcon.setOnClickListener(new GroupCallRowClickListener(GroupCallActivity.this, position));
		}

	}

	/**
	 * Tile data. The four-argument form is a named contact with photo and id. The three-argument
	 * form is a number-only tile, where numberOnly true selects the split-number display.
	 */
	class GridItem {
		public String name;
		/**
		 * Read by getView only for the last tile, so it matters only for the add tile.
		 */
		public int imageSource;
		public String phoneNumber;
		/**
		 * Stays 0 for number-only tiles and for the add tile.
		 */
		public long contactId;
		public boolean numberOnly = false;

		public GridItem() {
			super();
		}

		public GridItem(final String name, final int imagesource,
				final String phoneNumber, final long cid) {
			super();
			this.name = name;
			this.imageSource = imagesource;
			this.phoneNumber = phoneNumber;
			this.contactId = cid;
		}
		
		public GridItem(final String name, final String phoneNumber,
				final boolean numberOnly) {
			super();
			this.name = name;
			this.phoneNumber = phoneNumber;
			this.numberOnly = numberOnly;
		}

		@Override
		public String toString() {
			return "GridItem [name=" + name + ", imagesource=" + imageSource
					+ ", phoneNumber=" + phoneNumber + ", cid=" + contactId
					+ "]";
		}

	}

}

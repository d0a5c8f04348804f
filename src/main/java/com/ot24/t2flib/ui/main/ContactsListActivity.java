/*
 * Shows the device contacts as a list with a search box, a quick bar and a customer-service entry
 * with an unread badge; tapping a contact opens a dialog that dials its phone through
 * App.callManager. onCreate sets up the service entry, then calls loadContacts. If
 * App.contactService is already in the loaded state, the list is shown at once; otherwise the
 * activity waits for the first change notification and posts showContactList to the main thread.
 * Two adapters can back the list, ContactsAdapter over the service's contacts and ContactAdapter
 * over mList, and popupNumbers picks its data source by which one is current.
 */
package com.ot24.t2flib.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ot24.t2flib.R;
import com.ot24.t2flib.ui.adapter.ContactAdapter;
import com.ot24.t2flib.ui.view.ContackQuickbar;

import java.util.List;

import net.ot24.et.App;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.contact.ContactIndex;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.ui.base.BaseListActivity;
import net.ot24.et.ui.dialog.BaseDialogBuilder;
import net.ot24.et.ui.dialog.CallDialogBuilder;
import net.ot24.et.utils.AppLog;

public class ContactsListActivity extends BaseListActivity {

    /**
     * Set to the size of the contact list each time createAdapter builds a new ContactsAdapter.
     */
    public static int loadcount = 0;

    ContackQuickbar mQuickbar;

    Context mContext;

    TextView service_msg_number;

    // 保存查询结果
    List<ContactEntity> mList;

    /**
     * The list shown by the default ContactsAdapter; getContact indexes it by list position.
     */
    private List<ContactEntity> mShowList = null;

    EditText mEditText = null;

    private ContactAdapter mAdapter = null;

    /**
     * Reused by createAdapter when non-null; otherwise a new ContactsAdapter is built on each
     * call.
     */
    ContactsAdapter mContactsAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_contacts);
        // Order matters here. service_msg_number must be bound before refreshServiceBadge runs,
        // and loadContacts binds mEditText, which initViews and an immediate showContactList both
        // use.
        initServiceMsg();
        loadContacts();
        initTitleBar();
        initViews();
    }

    /** 服务消息入口及未读数 */
    private void initServiceMsg() {
        findViewById(R.id.contact_service).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactsListActivity.this, CustomerActivity.class);
                startActivity(intent);
            }
        });
        
        service_msg_number = (TextView)findViewById(R.id.service_msg_number);
        
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            // AbsListView reports once as soon as the listener is set, so that first onScroll is
            // skipped and later ones refresh the badge.
            private boolean isFirst = true;
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(!isFirst){
                    refreshServiceBadge();
                }else{
                    isFirst = false;
                }
            }
        });
    }

    /** 搜索框输入监听 */
    private void initViews() {
        mEditText.addTextChangedListener(new ContactSearchWatcher(this));
    }

    final void setupAdapter() {
        // Switches the list to the search adapter over mList, after which popupNumbers reads mList
        // instead of mShowList.
        mAdapter = new ContactAdapter(this, mList, mEditText);
        setListAdapter(mAdapter);
    }

    protected String getSearchText() {
        return mEditText.getText().toString();
    }

    private void initTitleBar() {
        TextView titleview = (TextView) findViewById(R.id.view_title_title);
        titleview.setText(R.string.tab_contact);

        TextView lefttext = (TextView) findViewById(R.id.view_title_left);
        lefttext.setVisibility(View.VISIBLE);
        TextView rightText = (TextView) findViewById(R.id.view_title_right);
        rightText.setVisibility(View.GONE);
        View lefticon = findViewById(R.id.view_title_left_icon);
        lefticon.setVisibility(View.GONE);
        TextView titleRightText = (TextView) findViewById(R.id.view_title_right);
        titleRightText.setText(R.string.tab_contact);

        findViewById(R.id.view_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        TextView mainTextView = (TextView) findViewById(R.id.view_title_left);
        mainTextView.setText(R.string.main_view_title);
    }

    private void initQuickbar() {
        mQuickbar = (ContackQuickbar) findViewById(R.id.contact_quickbar);

        AppLog.debug("map === "+App.contactService.getFirstPositions());
        
        // The quick bar receives the positions from getFirstPositions together with the list view
        // it works on.
        mQuickbar.init(this, App.contactService.getFirstPositions(),
                getListView());
        mQuickbar.setVisibility(View.VISIBLE);

    }
    
    /** 获取联系人名单 */
    private void loadContacts() {
        mContext = getApplicationContext();
        mEditText = (EditText) findViewById(R.id.contact_search_edit);
        // In load state 2 the list is built immediately. In any other state a listener waits for
        // the service's change callback, and state 0 additionally starts loading with the
        // application context.
        if (App.contactService.getLoadState() == 2) {
            showContactList();
        } else {
            App.contactService.setIndexListener(new ContactIndex.IndexListener() {
                // flag limits this listener to a single showContactList call. Posting to a
                // main-looper Handler runs the view work on the UI thread whichever thread calls
                // onChanged.
                private boolean flag = true;

                @Override
                public void onChanged() {
                    if (flag) {
                        flag = false;
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showContactList();
                            }
                        });
                    }
                }

                public void onLoadError() {
                }
            });
            if (App.contactService.getLoadState() == 0) {
                App.contactService.init(mContext);
            }
        }
        App.contactService.setDefaultPhoto(R.drawable.contact_photo_default);
    }
    
    final void showContactList() {
        // Builds the quick bar, adapter, item listeners and context menu registration, in that
        // order, once contacts are ready.
        initQuickbar();
        updateListAdapter();
        initListListeners();
        registerContextMenu();
    }

    final void updateListAdapter() {
        setListAdapter(createAdapter());
        // The search hint is formatted with the current contact count.
        mEditText.setHint(String.format(getString(R.string.contact_search_size),
        		App.contactService.getContacts().size()));
    }

    
    /**
     * 创建表ContactsAdapter
     * @return {@link ContactsAdapter}
     */
    private BaseAdapter createAdapter() {
        // Refreshes the unread badge each time an adapter is produced.
        refreshServiceBadge();
        BaseAdapter adapter;
        if (mContactsAdapter == null) {
            mShowList = App.contactService.getContacts();
            loadcount = mShowList.size();
            adapter = new ContactsAdapter(getApplicationContext(), mShowList);
        } else {
            adapter = mContactsAdapter;
        }
        return adapter;
    }

    private void initListListeners() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.debug("onItemClick",view);
                popupNumbers(position);
            }
        });

        getListView().setTextFilterEnabled(true);
        // AbsListView holds a single scroll listener, so this empty one replaces the
        // badge-refreshing listener set in initServiceMsg.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}

		});
    }

    final void popupNumbers(int position) {
    	AppLog.debug("popupNumbersListForAddQuick   111");
        // An empty list or position -1 ends here without a dialog.
        if (isInvalidPosition(position)) {
            return;
        }
        AppLog.debug("popupNumbersListForAddQuick   222");
        ContactEntity info = null;
        // An identity check on the current adapter chooses the backing list: mList for the search
        // adapter from setupAdapter, mShowList otherwise. Contacts without a phone get no dialog.
        if (getListAdapter() == mAdapter) {
            info = mList.get(position);
        } else {
            info = getContact(position);
        }
        if (info != null) {
        	AppLog.debug("popupNumbersListForAddQuick  333");
            String name = info.getName();
            String phone = info.getPhone();
            if (phone != null) {
            	AppLog.debug("popupNumbersListForAddQuick  444");
                showCallDialog(new String[] {
                    phone
                }, name);
            }
        }
    }

    private void showCallDialog(final String[] items, final String name) {
        App.logConfig.logEvent(mContext, "contactcall_click");
        // The title and the single item text are built from name and the first number. addItem's
        // second argument is passed through to CallDialogBuilder.
        BaseDialogBuilder builder = new CallDialogBuilder(this).setTitle("呼叫  "+name ).addItem("对"+items[0]+"进行呼叫",
                2).setOnItemClickListener(new BaseDialogBuilder.OnItemClickListener(){

            @Override
            public boolean onItemClick(int index) {
                // Index 0 only logs the contactcall_sms event; any other index dials items[0].
                switch (index) {
                    case 0:
                        App.logConfig.logEvent(mContext, "contactcall_sms");
                        return true;
                    default:
                        // 取第一个号码进行拨打
                        startCall(name,items[0]);
                        return true;
                }
            }
        });

        App.dialogProvider.start(0, builder.showList());

    }

    private final ContactEntity getContact(int position) {
        return mShowList.get(position);
    }

    /*
     * 拨打电话
      * @param name
      *            联系人姓名
      * @param phone  电话号码
      */
    void startCall(String name, String phone) {
        // Dials through App.callManager with the call tactics read from EtSetting.
        App.callManager.sendTo(phone, net.ot24.et.db.EtSetting.getCallTactics());
    }

    // 注册监听
    private void registerContextMenu() {
        registerForContextMenu(getListView());
    }

    // 不可用的位置
    private boolean isInvalidPosition(int position) {
        // A position is treated as invalid when the current adapter has no rows or the position is
        // -1.
        if (getListAdapter().getCount() <= 0 || position == -1) {
            return true;
        } else {
            return false;
        }
    }

    public void refreshServiceBadge(){
        // Shows the unread count from Msg.getNewMsg and hides the badge when it is zero or less.
        // The null check covers any call made before the view is bound.
        int number = Msg.getNewMsg();
        if(service_msg_number!=null){
            if(number>0){
                service_msg_number.setText(number+"");
                service_msg_number.setVisibility(View.VISIBLE);
            }else{
                service_msg_number.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A list adapter over a contact list that uses the row position as item id and a view holder
     * to reuse row views.
     */
    class ContactsAdapter extends BaseAdapter {
        private List<ContactEntity> mContactList = null;

        private final LayoutInflater mInflater;

        public ContactsAdapter(Context context, List<ContactEntity> listContacts) {
            this.mInflater = LayoutInflater.from(context);
            this.mContactList = listContacts;
        }

        @Override
        public int getCount() {
            return mContactList.size();
        }

        @Override
        public Object getItem(int position) {
            return mContactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            return getItemView(position, view);
        }

        private View getItemView(int position, View view) {
            ContactItemHolder holder;
            // A new row is inflated and its child views are cached in a holder tag. Recycled rows
            // reuse the holder, so every field below must be reset for the new contact.
            if (view == null) {
                view = mInflater.inflate(R.layout.view_contact_item_new, null);
                holder = new ContactItemHolder();
                holder.NameText = (TextView) view.findViewById(R.id.contact_item_name);
                holder.PhoneText = (TextView) view.findViewById(R.id.contact_item_phone);
                holder.PhotoImage = (ImageView) view.findViewById(R.id.contact_item_img);
                view.setTag(holder);

            } else {
                holder = (ContactItemHolder) view.getTag();
            }
            ContactEntity contact = mContactList.get(position);
            holder.NameText.setText(contact.getName());
            holder.PhoneText.setText(contact.getPhone());
            // A null contact URI is passed on as null rather than parsed, since Uri.parse needs a
            // string.
            if (contact.getContactUri() == null) {
                App.contactService.loadImage(holder.PhotoImage, null, -1, false);
            } else {
                App.contactService.loadImage(holder.PhotoImage, Uri.parse(contact.getContactUri()), -1, false);
            }
            return view;
        }

        class ContactItemHolder {
            ImageView PhotoImage;

            TextView NameText;

            TextView PhoneText;
        }
    }
}

/*
 * Shows saved account names in a popup list: tapping a row passes that name to the listener and
 * closes the popup, and each row's delete icon removes that account from the list and from
 * HistoryAccountImpl. setData copies the given names into stringList, and the adapter holds that
 * same list by reference. Later setData calls and row deletions therefore change one shared list,
 * and the adapter only needs notifyDataSetChanged. This keeps the positions used by the item click
 * handler in step with the rows on screen.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountPopView extends PopupWindow {

    /**
     * These are resource names, not ids; ResourceUtil turns each into an id at runtime, so layouts
     * and views must exist under exactly these names.
     */
    private static final String ITEM_POP_ACCOUNT = "xm_item_account_list";
    private static final String ID_LISTVIEW = "xm_lv_account_pop";
    private static final String LAYOUT_ID = "xm_view_pop_account";
    private Activity activity;
    private AccountPopAdapter adapter;
    private List<String> stringList;
    private ListView listView;
    private OnItemClickListener onItemClickListener;

    public AccountPopView(Activity activity) {
        this.activity = activity;
        // The popup accepts outside touches and takes focus, so its list can receive input while
        // it is shown.
        setOutsideTouchable(true);
        setFocusable(true);
        // initView must run here, before any setData call, because setData uses listView.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(LAYOUT_ID), null);
        listView = view.findViewById(ResourceUtil.getResId(ID_LISTVIEW));
        setContentView(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // position indexes stringList directly, which is correct only because the
                    // adapter shows that same list.
                    onItemClickListener.onItemClick(stringList.get(position));
                }
                // The popup closes after any row tap, whether or not a listener is set.
                AccountPopView.this.dismiss();
            }
        });
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them. Example:
     * setData of "a","b" and then setData of "c" reuses the adapter, and it then shows only "c".
     */
    public void setData(List<String> list) {
        if (list == null) {
            return;
        }
        // The list is created once and then refilled in place, so the reference the adapter holds
        // stays valid.
        if (stringList == null) {
            stringList = new ArrayList<>();
        }
        stringList.clear();
        stringList.addAll(list);
        // The adapter is built on the first call only; later calls just refresh it.
        if (adapter == null) {
            adapter = new AccountPopAdapter(activity, stringList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String string);
    }


    /**
     * The adapter is an inner class so its delete handler can reach the outer listener and dismiss
     * the popup.
     */
    public class AccountPopAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private List<String> dataList;

        public AccountPopAdapter(Context context, List<String> list) {
            this.dataList = list;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // getCount returns 0 for a null list, so the ListView shows no rows instead of
            // failing.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text and the click listener below are bound again on every
            // call, not only when a row is inflated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(ITEM_POP_ACCOUNT),
                        parent, false);
            }
            // The name is captured by value, so the delete handler removes the name bound to this
            // row at bind time.
            final String itemStr = dataList.get(position);
            ImageView imgDelete = convertView.findViewById(ResourceUtil.getResId
                    ("xm_item_account_delete"));
            TextView tvAccount = convertView.findViewById(ResourceUtil.getResId("xm_item_account_name"));
            tvAccount.setText(itemStr);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is by value, so with duplicate names only the first equal entry
                    // leaves the list. The account is then also deleted from the stored history.
                    dataList.remove(itemStr);
                    HistoryAccountImpl.getInstance().deleteAccount(itemStr);
                    notifyDataSetChanged();
                    // Once the last account is deleted, the listener receives null and the popup
                    // closes.
                    if (dataList.isEmpty()) {
                        onItemClickListener.onItemClick(null);
                        AccountPopView.this.dismiss();
                    }
                }
            });
            return convertView;
        }
    }
}

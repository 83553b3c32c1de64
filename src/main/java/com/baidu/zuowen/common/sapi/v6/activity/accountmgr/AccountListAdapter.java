/*
 * Binds sign-in accounts to list rows in two modes. In view mode a row shows the name and marks
 * the current account. In edit mode each row gets a rotating toggle that shows or hides its unbind
 * button. Alongside the ArrayAdapter's own storage, the adapter keeps a second list of the same
 * items, which setMode and setCurAccount walk to update the hidden and current flags. add, insert,
 * remove and clear keep both lists in step, and unbind taps are passed by row position to a
 * listener the owner registers.
 */
package com.baidu.zuowen.common.sapi.v6.activity.accountmgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.zuowen.R;

import java.util.ArrayList;
import java.util.List;

final class AccountListAdapter extends ArrayAdapter<AccountListItem> {

    public static final int MODE_VIEW = 0;

    /**
     * setView draws any value other than MODE_VIEW as edit mode.
     */
    public static final int MODE_EDIT = 1;

    private LayoutInflater inflater;

    private int mode;

    private UnbindBtnClickListener unbindBtnClickListener;

    /**
     * Each instance is held once, matched by identity because AccountListItem keeps Object
     * equality. insert appends here rather than at its index; order does not matter because the
     * list is only walked to set flags.
     */
    private List<AccountListItem> items = new ArrayList<AccountListItem>();

    private Context context;

    public AccountListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mode = MODE_VIEW;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        AccountViewHolder viewHolder;
        final AccountListItem item = getItem(position);
        if (convertView == null) {
            // The row is inflated without a parent, so its root layout params are not applied. The
            // holder stores itself as the view's tag for reuse.
            convertView = inflater.inflate(R.layout.layout_sapi_list_item_account, null);
            viewHolder = new AccountViewHolder(convertView);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }
        // Rebinding on every call also replaces the click listeners, which capture this row's item
        // and position.
        setView(item, viewHolder, position);
        return convertView;
    }

    private void setView(final AccountListItem item, final AccountViewHolder viewHolder, final int position) {
        // Every row is bound in full, even when its account has no display name, so a recycled view
        // keeps no old text or click listeners.
        if (item.getAccount() != null) {
            viewHolder.labelUsername.setText(item.getAccount().displayname);
            // Stops any rotation still running on a recycled view, which may have been started for
            // another item.
            viewHolder.toggleUnbindBtn.clearAnimation();
            // View mode ignores the hidden flag; only the current-account mark varies.
            if (mode == MODE_VIEW) {
                viewHolder.toggleUnbindBtn.setVisibility(View.GONE);
                viewHolder.unbindBtn.setVisibility(View.INVISIBLE);
                if (item.isCurAccount()) {
                    viewHolder.curAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.curAccountIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // In edit mode the current-account mark is always hidden, and the hidden flag
                // decides whether the unbind button shows.
                viewHolder.toggleUnbindBtn.setVisibility(View.VISIBLE);
                viewHolder.curAccountIcon.setVisibility(View.INVISIBLE);
                if (item.isHidden()) {
                    viewHolder.unbindBtn.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.unbindBtn.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.toggleUnbindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and updates only this row, without notifyDataSetChanged. The
                    // toggle turns clockwise when the button is hidden and anticlockwise when it
                    // is shown.
                    item.setHidden(!item.isHidden());
                    if (item.isHidden()) {
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_90_degrees_clockwise);
                        viewHolder.toggleUnbindBtn.startAnimation(animation);
                        viewHolder.unbindBtn.setVisibility(View.INVISIBLE);
                    } else {
                        Animation animation = AnimationUtils
                                .loadAnimation(context, R.anim.rotate_90_degrees_anticlockwise);
                        viewHolder.toggleUnbindBtn.startAnimation(animation);
                        viewHolder.unbindBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
            viewHolder.unbindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a listener is set. The position passed is the one
                    // from the last bind, which the owner resolves with getItem.
                    if (unbindBtnClickListener != null) {
                        unbindBtnClickListener.onUnbind(position);
                    }
                }
            });
        }
    }

    @Override
    public void add(AccountListItem object) {
        super.add(object);
        if (!items.contains(object)) {
            items.add(object);
        }
    }

    @Override
    public void insert(AccountListItem object, int index) {
        super.insert(object, index);
        if (!items.contains(object)) {
            items.add(object);
        }
    }

    @Override
    public void remove(AccountListItem object) {
        super.remove(object);
        if (items.contains(object)) {
            items.remove(object);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        items.clear();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Entering edit mode collapses every unbind button. Returning to view mode leaves the
        // flags as they are, since view mode does not read them.
        if (mode == MODE_EDIT) {
            for (AccountListItem item : items) {
                item.setHidden(true);
            }
        }
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public void setCurAccount(AccountListItem listItem) {
        for (AccountListItem item : items) {
            // Marks each item whose uid equals the given one and clears the mark on all others, so
            // the given account and its uid must be non-null. Nothing is redrawn here, so callers
            // notify the adapter afterwards, as switchAccount does.
            if (listItem.getAccount().uid.equals(item.getAccount().uid)) {
                item.setCurAccount(true);
            } else {
                item.setCurAccount(false);
            }
        }
    }

    public void setUnbindBtnClickListener(UnbindBtnClickListener unbindBtnClickListener) {
        this.unbindBtnClickListener = unbindBtnClickListener;
    }

    public interface UnbindBtnClickListener {

        /**
         * Receives the adapter position of the row whose unbind button was tapped.
         */
        public void onUnbind(int position);
    }

    private class AccountViewHolder {

        public ImageView toggleUnbindBtn;

        public Button unbindBtn;

        public TextView labelUsername;

        public View curAccountIcon;

        public AccountViewHolder(View view) {
            toggleUnbindBtn = (ImageView) view.findViewById(R.id.toggle_btn);
            labelUsername = (TextView) view.findViewById(R.id.label_username);
            unbindBtn = (Button) view.findViewById(R.id.btn_unbind);
            curAccountIcon = view.findViewById(R.id.icon_cur_account);
            view.setTag(this);
        }
    }
}

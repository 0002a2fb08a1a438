/*
 * An ArrayAdapter of strings whose rows each carry a delete icon. getView binds the text and
 * attaches a click handler to the icon. That handler removes the row's string from the adapter and
 * then reports it to an OnDeleteListener. When setNeedConfirm(true) has been called, this happens
 * only after a yes/no CustomAlertDialog.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
* 含有刪除按鈕的列表adapter
*/
public class DeleteableListAdapter extends ArrayAdapter<String> {

    /**
     * Id of the TextView inside each row that shows the string.
     */
    private int textViewId;
    private int mResource;

    /**
     * When true, deletion waits for the confirm button of a dialog.
     */
    private boolean mNeedConfirm = false;

    //删除按钮的ID
    private int delButtonId;

    /**
     * The same list handed to the superclass; getView and the click handlers read rows from it by
     * position.
     */
    private List<String> mList;

    private Activity mActivity;

    //删除数据后的回调
    public interface OnDeleteListener {
        /**
         * Receives the string after it has been removed from the adapter.
         */
        public void delete (String data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // When no recycled view is given, a row is inflated from mResource without a parent.
            convertView = mActivity.getLayoutInflater().inflate(mResource, null);
        }
        TextView textView = (TextView)convertView.findViewById(textViewId);
        textView.setText(mList.get(position));

        ImageView imageView = (ImageView) convertView.findViewById(delButtonId);
        // A new listener replaces any left on a recycled row, so the handler always matches this
        // position.
        imageView.setOnClickListener(new View.OnClickListener() {
            {
                Class<AntilazyLoad> c = AntilazyLoad.class;
            }

            @Override
            public void onClick(View v) {
                // The item is read at click time, using the position bound in this getView call.
                final String item = mList.get(position);
                if (mNeedConfirm) {
                    CustomAlertDialog cad = new CustomAlertDialog(mActivity);
                    cad.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
                    cad.setMessage(ResUtil.getString(mActivity, "lt_delete_msg"));
                    cad.setPositiveButton(ResUtil.getString(mActivity, "lt_delete_text"), new DialogInterface.OnClickListener() {
                        {
                            Class<AntilazyLoad> c = AntilazyLoad.class;
                        }

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Removes the item first, then tells the listener which string was
                            // removed.
                            deleteItem(item);
                            if (mOnDeleteListener != null) {
                                mOnDeleteListener.delete(item);
                            }
                        }
                    });
                    cad.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
                        {
                            Class<AntilazyLoad> c = AntilazyLoad.class;
                        }

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            // Cancel does nothing here; the dialog's own button handler dismisses
                            // it.
                            return;
                        }
                    });
                    cad.create().show();
                } else {
                    deleteItem(item);
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.delete(item);
                    }
                }
            }
        });

        return convertView;
    }

    //继承原有的ArrayAdapter
    public DeleteableListAdapter(Activity context, int resource,
                                 int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        // The delete icon id is looked up by name in the host app's package, so each row layout
        // needs a view named user_del.
        delButtonId = context.getResources().getIdentifier("user_del", "id", context.getPackageName());

        mActivity = context;
        textViewId = textViewResourceId;
        mResource = resource;
        mList = objects;
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    //删除数据
    public void deleteItem(String item) {
        // ArrayAdapter.remove drops the first entry equal to item. With duplicate strings, that
        // first entry goes, not necessarily the tapped row.
        remove(item);
        notifyDataSetChanged();
    }

    private OnDeleteListener mOnDeleteListener;

    /**
     * Optional; rows are still removed when no listener is set.
     */
    public void setDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public void setNeedConfirm(boolean needConfirm) {
        mNeedConfirm = needConfirm;
    }
}

// Stand-in for Android-PickerView's OptionsPickerView: a one-column choice shown as a list dialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(mContext, mListener);
        }
    }

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private List<T> mItems;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setPicker(List<T> items) {
        mItems = items;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each item must implement IPickerViewData or the cast throws, where the library's
            // wheel falls back to the item's toString.
            labels[i] = ((IPickerViewData) mItems.get(i)).getPickerViewText();
        }
        new AlertDialog.Builder(mContext).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The second and third indexes are always 0, since only one column is shown, where
                // the library's picker reports each of its wheels.
                mListener.onOptionsSelect(which, 0, 0, ((AlertDialog) dialog).getListView());
            }
        }).show();
    }
}

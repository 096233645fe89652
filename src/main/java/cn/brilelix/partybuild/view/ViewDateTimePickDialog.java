/*
 * Shows a date-only picker dialog for a TextView, starting from the date string given at
 * construction in yyyy-MM-dd form. Confirming writes the picked date to the TextView and reports
 * it with flag 1. Clearing empties the text and reports an empty string with flag 0. The negative
 * button just closes the dialog.
 */
package cn.brilelix.partybuild.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ViewDateTimePickDialog {
    private final Activity mActivity;
    private final String mInitDate;
    private ConfirmClickListener mClickListener;

    // every caller asks for the date alone (true, false)
    public ViewDateTimePickDialog(Activity activity, boolean showDate, boolean showTime, String initDate) {
        mActivity = activity;
        mInitDate = initDate;
    }

    public void setClickListener(ConfirmClickListener listener) {
        mClickListener = listener;
    }

    public void dateTimePicKDialog(final TextView target) {
        // One format serves both for parsing the start date and for formatting the result;
        // Locale.CHINA keeps digits and separators fixed whatever the device locale.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        try {
            // Empty or malformed text throws ParseException and leaves the calendar at the current
            // date.
            cal.setTime(format.parse(mInitDate));
        } catch (ParseException e) {
            // no date yet: start at today
        }
        final DatePicker picker = new DatePicker(mActivity);
        // Calendar months are 0-based, as DatePicker expects, so the value passes through
        // unchanged.
        picker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        new AlertDialog.Builder(mActivity)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // Only the date fields are replaced; the time of day left in the calendar
                        // is dropped by the date-only format.
                        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        String date = format.format(picked.getTime());
                        target.setText(date);
                        if (mClickListener != null) {
                            mClickListener.onConfirmClickListener(date, 1);
                        }
                    }
                })
                .setNeutralButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText("");
                        if (mClickListener != null) {
                            mClickListener.onConfirmClickListener("", 0);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface ConfirmClickListener {
        void onConfirmClickListener(String selectDate, int _clearFlag);
    }
}

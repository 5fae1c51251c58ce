/*
 * Keeps the service-count field within bounds and reprices the order whenever the field changes.
 * afterTextChanged clamps the typed value to maxDayLength, then to at least 1, then to at most 3
 * for the month time type. It writes the clamped value back, stores it in serviceDays and calls
 * calculatePrice. The activity's userEdited flag lets one change pass through untouched.
 */
package com.lorravex.customerclient.ui.order;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.lorravex.customerclient.util.AppLogger;

class DayCountWatcher implements TextWatcher {
    final SubmitOrderActivity activity;

    DayCountWatcher(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
        if (activity.userEdited) {
            // 标志已设置时跳过本次变更
            activity.userEdited = false;
            return;
        }
        // Each setText below fires this watcher again, so a rewritten value is checked once more
        // before the outer call goes on.
        if (activity.serviceCountEdit.getText().toString().length() > 0) {
            int count = Integer.parseInt(activity.serviceCountEdit.getText().toString());
            // A maxDayLength of zero or less means there is no upper limit. For example, with
            // maxDayLength 30, typing 45 resets the field to 30 and shows a toast.
            if (activity.maxDayLength > 0 && count > activity.maxDayLength) {
                count = activity.maxDayLength;
                activity.serviceCountEdit.setText(String.valueOf(count));
                Toast.makeText(activity, "不能大于最大下单天数", Toast.LENGTH_SHORT).show();
            }
            if (count > 0) {
                activity.serviceDays = count;
            }
            if (count < 1) {
                activity.serviceDays = 1;
                activity.serviceCountEdit.setText("");
                activity.serviceCountEdit.setText(String.valueOf(activity.serviceDays));
            }
            // For the month type the cap is 3, so typing 5 sets serviceDays to 3 and shows the
            // three-month notice.
            if (TextUtils.equals(activity.timeType, "month") && activity.serviceDays > 3) {
                activity.serviceDays = 3;
                activity.serviceCountEdit.setText("");
                activity.serviceCountEdit.setText(String.valueOf(activity.serviceDays));
                Toast.makeText(activity, "月月护产品最多选择 3 个月~", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An empty field defaults to 3 only when timeType is "day". Every other type, month
            // included, defaults to 1.
            if (TextUtils.equals(activity.timeType, "month") || (!TextUtils.equals(activity.timeType, "day"))) {
                activity.serviceDays = 1;
            } else {
                activity.serviceDays = 3;
            }
            activity.serviceCountEdit.setText(String.valueOf(activity.serviceDays));
        }
        if (activity.serviceDays > 0) {
            if (activity.entryType.equals("4")) {
                // For entryType "4", the price is calculated only once serviceStartTime holds more
                // than 5 characters.
                if (activity.serviceStartTime.length() > 5) {
                    activity.calculatePrice(activity.careType, "" + activity.caregiverGrade, "" + activity.serviceDays, "", activity.productLevel);
                    AppLogger.info("TAG===", "111111");
                }
            } else {
                activity.calculatePrice(activity.careType, "" + activity.caregiverGrade, "" + activity.serviceDays, "", activity.productLevel);
                AppLogger.info("TAG===", "222222");
            }
        } else if (activity.serviceDays == 0) {
            activity.realPayAmount = "0";
            activity.orderAmount = "0";
            activity.payAmountText.setText("");
            activity.serviceDateText.setText("");
            activity.originalAmountText.setText("");
            activity.calculatePrice(activity.careType, "" + activity.caregiverGrade, "0", "", activity.productLevel);
            AppLogger.info("TAG===", "333333");
        }

    }
}

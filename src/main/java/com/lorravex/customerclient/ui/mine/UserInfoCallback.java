/*
 * Fills the profile editor in EditUserAcitvity from the user-info reply and scores how complete
 * the profile is. From the first element of data it sets the name field and the gender text with
 * its ItemEntity tag, raising the activity's completedItemCount for each one present. After
 * parsing, a non-empty login image from ApiClient adds one more. The final count picks the hint: 3
 * means complete, 2 and 1 mean one or two items are missing, and any other value reports three
 * missing.
 */
package com.lorravex.customerclient.ui.mine;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.widget.Toast;

import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.ItemEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get user information
 */
class UserInfoCallback implements Callback<Object> {

    /**
     * completedItemCount counts completed profile items: name, gender and login image, so 3 means all
     * done. It is only incremented here, never reset, so the count builds on whatever value it
     * held before.
     */
    final EditUserAcitvity activity;

    UserInfoCallback(EditUserAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(Object result) {
        try{
            JSONObject json = new JSONObject(result.toString());
            if (json.optString("code").equals("200")) {
                JSONArray array = json.getJSONArray("data");
                if (array.length() > 0) {
                    // Only the first element of data is read; any further elements are ignored.
                    JSONObject detail = array.optJSONObject(0);
                    String name = detail.optString("name");
                    if (name != null && name.length() > 0) {
                        activity.completedItemCount++;
                        activity.nameEdit.setText(detail.optString("name"));
                    }
                    String gender = detail.optString("gender");
                    ItemEntity sex = new ItemEntity();
                    // The count is raised before gender is checked and taken back in the else
                    // branch, so only "1" or "2" counts. For example, gender "0" leaves the count
                    // unchanged and tags sexText with an empty ItemEntity.
                    activity.completedItemCount++;
                    if (gender.equals("1")) {
                        sex.setTitle("女");
                        sex.setKey("1");
                        sex.setValue("1");

                        activity.sexText.setText("女");
                    } else if (gender.equals("2")){
                        sex.setTitle("男");
                        sex.setKey("2");
                        sex.setValue("2");

                        activity.sexText.setText("男");
                    } else {
                        activity.completedItemCount --;
                    }
                    activity.sexText.setTag(sex);
                }

                // Moves the cursor to the end of the name field, so typing continues after the
                // loaded name.
                Editable etext = activity.nameEdit.getText();
                if (etext instanceof Spannable) {
                    Selection.setSelection(etext, etext.length());
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        //count the login image as a completed item
        if (ApiClient.getLoginImage() != null && ApiClient.getLoginImage().length() > 0) activity.completedItemCount++;
        // This runs even after a non-200 or unparsable reply. Example: name present, gender "2"
        // and no login image gives 2, so the hint says one task is left.
        if (activity.completedItemCount == 3) {
            activity.hintView.setText("非常棒，您的资料已完善！");
        } else {
            if (activity.completedItemCount == 2) {
                activity.hintView.setText("您有一项任务未完成");
            } else if (activity.completedItemCount == 1) {
                activity.hintView.setText("您有两项任务未完成");
            } else {
                activity.hintView.setText("您有三项任务未完成");
            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Turns a pre-booking reply into SubmitOrderActivity state. The reply's string form is parsed as
 * JSON into preBook. Then the cared-for person's id and name, a description image and the first
 * service price's MaxDayLen are copied onto the activity. An exception from parsing or filling is
 * printed and skips the remaining steps, except that an image failure is caught on its own.
 * onError toasts the message and onFailure does nothing.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonModelParser;
import com.lorravex.customerclient.model.BePerson;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitOrderPreBookCallback implements Callback<Object> {
    final SubmitOrderActivity activity;

    SubmitOrderPreBookCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(Object obj) {
        try {
            // obj.toString() must be JSON object text; a null obj throws here and is caught by the
            // last catch.
            JSONObject json = new JSONObject(obj.toString());
            activity.preBook = JsonModelParser.parsePreBook(json);
            if (activity.preBook != null) {
                BePerson.BecareDataItem becareItem;
                if (activity.preBook.getBecare() != null) {
                    becareItem = new BePerson.BecareDataItem();
                    becareItem.mark_address = activity.preBook.getBecare().getMark_address();
                    becareItem.name = activity.preBook.getBecare().getName();
                    becareItem.detailed_address = activity.preBook.getBecare().getDetailed_address();
                    // Concatenating with "" turns the id into text, so an id of 42 becomes "42".
                    // Only becare_id and name are used after this block.
                    becareItem.becare_id = "" + activity.preBook.getBecare().getBecare_id();
                    becareItem.district_name = "";
                    activity.becareId = becareItem.becare_id;
                    activity.becareNameEdit.setText(becareItem.name);
                }
                if (activity.preBook.getDesc() != null) {
                    if (!TextUtils.isEmpty(activity.preBook.getDesc().detail)) {
                        try {
                            // skipMemoryCache(true) stops Glide from serving the image from its
                            // memory cache, and the load is sized to the icon's current width and
                            // height.
                            Glide.with(activity).load(activity.preBook.getDesc().detail)
                                    .skipMemoryCache(true)
                                    .override(activity.bookingArrowIcon.getWidth(), activity.bookingArrowIcon.getHeight())
                                    .into(activity.bookingArrowIcon);
                            // The aspect height is set only when both reported image dimensions
                            // are positive.
                            if (activity.preBook.getDesc().image_width > 0 && activity.preBook.getDesc().image_height > 0) {
                                activity.setImageAspectHeight(activity.bookingArrowIcon,
                                        activity.preBook.getDesc().image_width, activity.preBook.getDesc().image_height);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (activity.preBook.getSerive_price() != null) {
                    // Only the first service price is read; an empty list throws and ends in the
                    // outer catch.
                    activity.maxDayLength = activity.preBook.getSerive_price().get(0).MaxDayLen;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errMsg) {
        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
    }

}

/*
 * Handles the home page response for the fragment. On success it hides loading, stores the
 * response and lets showHomePage rebuild the page. It then rebuilds the banner URLs from headPic
 * and hands them to the banner controller with a click handler that either offers a phone call or
 * opens the linked page. A failure shows the retry state, and an error shows the empty state with
 * the server message.
 */
package com.lorravex.customerclient.ui.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.BannerItem;
import com.lorravex.customerclient.model.response.RespHomePageInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.member.MemberWebActivity;
import com.lorravex.customerclient.view.LoadingView;

class HomePageCallback implements Callback<RespHomePageInfo> {
    final HomeFragment fragment;

    HomePageCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        fragment.loadingView.showRetry().show();
    }

    @Override
    public void onSuccess(RespHomePageInfo homePageInfo) {

        // Loading is hidden on every success, even when the response is null.
        if (fragment.loadingView.isShown()) {
            fragment.loadingView.hide();
        }

        if (homePageInfo != null) {
            fragment.homePageInfo = homePageInfo;

            // Must precede the banner setup below, since it creates the banner controller, and
            // only when the response has items.
            fragment.showHomePage(fragment.homePageInfo);

            // Both lists are emptied so that repeated responses don't pile up banners.
            if (fragment.bannerItems.size() > 0) {
                fragment.bannerItems.clear();
            }

            if (fragment.bannerImageUrls.size() > 0) {
                fragment.bannerImageUrls.clear();
            }

            if (null != fragment.homePageInfo && null != fragment.homePageInfo.data.headPic) {
                for (int i = 0; i < fragment.homePageInfo.data.headPic.size(); i++) {
                    fragment.bannerImageUrls.add(fragment.homePageInfo.data.headPic.get(i).imageUrl);
                }
            }

            // One BannerItem is built per URL, and only the URL list goes to setImages.
            for (int i = 0; i < fragment.bannerImageUrls.size(); i++) {
                BannerItem item = new BannerItem();
                item.setImageUrl(fragment.bannerImageUrls.get(i));
                fragment.bannerItems.add(item);
            }

            fragment.bannerHelper.setImages(fragment.bannerImageUrls, position -> {
                // position indexes headPic in the order the URLs were added, and a phone number
                // wins over a link.
                if (!TextUtils.isEmpty(fragment.homePageInfo.data.headPic.get(position).phone)) {
                    // From API 23, CALL_PHONE is a runtime permission. Without it, the permission
                    // is requested with code 1 and no dialog opens on this tap; a toast comes
                    // first if the user refused before.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.CALL_PHONE)) {
                                Toast.makeText(fragment.getActivity(), "您已经拒绝过一次", Toast.LENGTH_SHORT).show();
                            }
                            ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        } else
                            fragment.showPhoneDialog(fragment.homePageInfo.data.headPic.get(position).phone);
                    } else {
                        fragment.showPhoneDialog(fragment.homePageInfo.data.headPic.get(position).phone);
                    }
                } else {
                    // A link gets the source and city appended: src /p with current city 12 opens
                    // /p?from=android&city_id=12. An entry with neither a phone number nor a link
                    // does nothing.
                    if (!TextUtils.isEmpty(fragment.homePageInfo.data.headPic.get(position).src)) {
                        MemberWebActivity.start(fragment.getActivity(),
                                fragment.homePageInfo.data.headPic.get(position).title,
                                fragment.homePageInfo.data.headPic.get(position).src + "?from=android&city_id=" + ApiClient.getCurrentCity(),
                                "", "");
                    }
                }
            });
        }
    }

    @Override
    public void onError(String message) {
        // Shows the empty state with the server message and a no-data icon.
        LoadingView.StateBuilder stateBuilder = fragment.loadingView.showEmpty();
        stateBuilder.setMessage(message);
        stateBuilder.setIcon(R.mipmap.image_no_data);
        stateBuilder.show();
    }
}

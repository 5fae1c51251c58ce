/*
 * Adapts a list of certificate images for an AdapterView, with each row showing the entry's text
 * and an image loaded with Glide. Taps on a row's image go to the OnImageClickListener, if one is
 * set, along with the ImageView, position and entry. The list passed to the constructor is held
 * and changed in place by replaceData, so it must be non-null and mutable.
 */
package com.lorravex.customerclient.ui.nurse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.NurseStoreDetailInfo;
import com.lorravex.customerclient.util.ScreenUtil;

import java.util.List;

public class NurseCertificateAdapter extends BaseAdapter {
    private Context context;
    private List<NurseStoreDetailInfo.CertificateImage> images;
    private int limit;
    private OnImageClickListener listener;

    public interface OnImageClickListener {
        void onImageClick(ImageView imageView, int position, NurseStoreDetailInfo.CertificateImage certificateImage);
    }

    class CertificateViewHolder {
        ImageView image;
        TextView title;

        CertificateViewHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.image_title);
            this.image = (ImageView) view.findViewById(R.id.image_icon);
        }
    }

    public NurseCertificateAdapter(Context context, List<NurseStoreDetailInfo.CertificateImage> images, int limit) {
        this.context = context;
        this.images = images;
        this.limit = limit;
    }

    public void setOnImageClickListener(OnImageClickListener itemListener) {
        this.listener = itemListener;
    }

    public void replaceData(List<NurseStoreDetailInfo.CertificateImage> images) {
        // The held list is cleared first, but notifyDataSetChanged runs only when new entries are
        // added, so a null or empty argument empties the data without notifying the view.
        if (this.images != null && this.images.size() > 0) {
            this.images.clear();
        }
        if (images != null && images.size() > 0) {
            this.images.addAll(images);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public Object getItem(int i) {
        return this.images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CertificateViewHolder holder;
        // A row is inflated and its holder stored in the tag only when no view is passed for
        // reuse; a reused view gets its holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_certificate_report, null, false);
            holder = new CertificateViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CertificateViewHolder) view.getTag();
        }
        final NurseStoreDetailInfo.CertificateImage info = this.images.get(position);
        holder.title.setText(info.text);
        // Images skip Glide's memory cache and are sized to a square half the screen width, e.g.
        // 540 by 540 when screenWidth is 1080.
        Glide.with(this.context).load(info.image).skipMemoryCache(true).override(ScreenUtil.screenWidth / 2, ScreenUtil.screenWidth / 2).into(holder.image);
        final CertificateViewHolder clickedHolder = holder;
        // Each bind sets a new listener, so a reused row reports its current position and entry
        // rather than earlier ones.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NurseCertificateAdapter.this.listener != null) {
                    NurseCertificateAdapter.this.listener.onImageClick(clickedHolder.image, position, info);
                }
            }
        });
        return view;
    }
}

/*
 * Binds a list of consult entries to list rows. Each row shows a title, a time and a source line,
 * plus the first image when the entry has any. setConsults replaces the whole list and refreshes
 * it, and a registered listener receives the tapped entry. getView builds every row from scratch
 * and looks the entry up by position both when binding and again when the row is tapped.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.ConSultInfo;

import java.util.ArrayList;

public class ConsultAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: setConsults copies into it rather than keeping the caller's list, so
     * later changes to that list are not shown.
     */
    ArrayList<ConSultInfo> consults = new ArrayList<>();
    Context context;
    private OnConsultClickListener listener;

    public ConsultAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnConsultClickListener listener) {
        this.listener = listener;
    }

    public void setConsults(ArrayList<ConSultInfo> consults) {
        // Clearing before addAll makes this a full replace, not an append; a null argument makes
        // addAll throw after the list is already cleared.
        this.consults.clear();
        this.consults.addAll(consults);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consults.size();
    }

    @Override
    public Object getItem(int i) {
        return consults.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ConsultViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The recycled view passed in is ignored, and a new row is inflated on every call.
        view = inflater.inflate(R.layout.item_listview_consult, null, false);
        holder = new ConsultViewHolder();

        holder.title = view.findViewById(R.id.text_consult_title);
        holder.image = view.findViewById(R.id.image_consult_image);
        holder.time = view.findViewById(R.id.text_consult_time);
        holder.source = (TextView)view.findViewById(R.id.text_consult_source);
        view.setTag(holder);
        ConSultInfo cinfo = consults.get(i);
        // This replaces the holder set just above, so the row's tag ends up holding the entry.
        view.setTag(cinfo);
        holder.time.setText(cinfo.texttime);
        holder.source.setText("来源:"+cinfo.textfrom);
        if (cinfo.imgList.size() > 0) {
            holder.title.setText(cinfo.consultTitle);
            try{
                RequestBuilder<Drawable> builder = Glide.with(context).load(cinfo.imgList.get(0));
                // Sizes the request to the image view's current width and height and skips Glide's
                // memory cache; any exception goes to the log file instead of failing the row.
                builder.skipMemoryCache(true)
                        .override(holder.image.getWidth(),holder.image.getHeight())
                        .into(holder.image);
            }catch(Exception e){
                AppUtils.saveLogFile("MainActivity-->Local:"+e.getLocalizedMessage()+"message:"+e.getMessage());
            }
        } else {
            holder.title.setText(cinfo.consultTitle);
        }

        view.setOnClickListener(v -> {
            if (listener != null) {
                // Looks the entry up at click time, so it reads whatever the list holds at index i
                // then.
                listener.onConsultClick(consults.get(i));
            }
        });
        return view;
    }


    class ConsultViewHolder {
        private TextView title;
        private TextView time;
        private ImageView image;
        private TextView source;
    }

    public interface OnConsultClickListener {
        void onConsultClick(ConSultInfo cinfo);
    }
}

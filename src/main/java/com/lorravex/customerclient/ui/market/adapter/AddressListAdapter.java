/*
 * RecyclerView adapter for the user's saved shipping addresses. Each row shows the contact name,
 * the phone number, a joined address string and a default badge. Each row's edit and delete
 * buttons report the row position and address to an optional AddressActionListener. setAddresses
 * empties the held list, refills it and redraws every row.
 */
package com.lorravex.customerclient.ui.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespShopUserAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {

    private Context context;

    public AddressListAdapter(Context context, List<RespShopUserAddress> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        return addresses != null ? addresses.size() : 0;
    }

    /**
     * Callbacks for the two row buttons; position is the adapter position captured when the row
     * was last bound.
     */
    public interface AddressActionListener {

        void onEdit(int position, RespShopUserAddress address);

        void onDelete(int position, RespShopUserAddress address);

    }

    private AddressActionListener listener;

    public void setActionListener(AddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * This initialiser runs before the constructor body, so the list passed to the constructor
     * replaces it; a null argument makes getItemCount return 0.
     */
    private List<RespShopUserAddress> addresses = new ArrayList<>();

    static class AddressViewHolder extends RecyclerView.ViewHolder {

        View defaultBadge; // 默认地址标记
        TextView contactName; // 联系人姓名
        TextView phone; // 联系人手机号
        TextView fullAddress; // 完整地址

        LinearLayout deleteButton; // 删除地址
        RelativeLayout editButton; // 编辑地址

        public AddressViewHolder(View itemView) {
            super(itemView);

            this.defaultBadge = itemView.findViewById(R.id.tv_default_address);
            this.contactName = itemView.findViewById(R.id.tv_address_contact);
            this.phone = itemView.findViewById(R.id.tv_address_phone);
            this.fullAddress = itemView.findViewById(R.id.tv_full_address);
            this.deleteButton = itemView.findViewById(R.id.ll_address_delete);
            this.editButton = itemView.findViewById(R.id.rl_address_edit);
        }

    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final RespShopUserAddress address = addresses.get(position);
        holder.contactName.setText(address.contact_name);
        // Province, city, district and street are joined with no separator, so "A", "B", "C" and
        // "12 Road" give "ABC12 Road"; a null part prints as "null".
        holder.fullAddress.setText(String.format("%s%s%s%s",
                address.province_name,
                address.city_name,
                address.district_name,
                address.address));
        holder.phone.setText(address.contact_phone);

        // The badge is always overwritten below, VISIBLE for is_default "1" and GONE otherwise, so
        // a recycled row never keeps another address's badge and a non-default row takes no space
        // for it.
        holder.defaultBadge.setVisibility(View.INVISIBLE);
        if (TextUtils.equals(address.is_default, "1")) {
            holder.defaultBadge.setVisibility(View.VISIBLE);
        } else {
            holder.defaultBadge.setVisibility(View.GONE);
        }

        // The lambdas capture the bound position and address, so a click reports the values from
        // this holder's most recent bind.
        holder.editButton.setOnClickListener(v -> {
            if (AddressListAdapter.this.listener != null) {
                listener.onEdit(position, address);
            }
        });
        holder.deleteButton.setOnClickListener(v -> {
            if (AddressListAdapter.this.listener != null) {
                listener.onDelete(position, address);
            }
        });
    }

    /**
     * Empties the held list, which is the one given to the constructor, and appends list's items
     * in order, so list must be non-null.
     */
    public void setAddresses(List<RespShopUserAddress> list) {
        if (this.addresses != null && this.addresses.size() > 0)
            this.addresses.clear();
        this.addresses.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_address_list, parent, false);
        return new AddressViewHolder(view);
    }
}

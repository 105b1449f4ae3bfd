package com.selsatix.weather.free.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsatix.weather.free.R;

public class AddressViewHolder extends RecyclerView.ViewHolder {
    TextView addressText;
    ImageView deleteIcon;
    LinearLayout itemLayout;

    /**
     * Views are looked up once here so binding never repeats findViewById; item_location
     * must use these view types.
     */
    public AddressViewHolder(View itemView) {
        super(itemView);
        this.addressText = itemView.findViewById(R.id.tvInfoLocation);
        this.deleteIcon = itemView.findViewById(R.id.ivDelete);
        this.itemLayout = itemView.findViewById(R.id.ll_my_location);
    }
}

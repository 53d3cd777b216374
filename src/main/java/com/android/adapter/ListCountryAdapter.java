/*
 * RecyclerView adapter that shows each Country as a card with its flag and long name, and reports
 * taps through OnItemSelected. It keeps the caller's list without copying it, so the caller's
 * changes appear after notifyDataSetChanged. The card and text colours are stored as fields and
 * applied when each view holder is created.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.model.Country;

import java.util.List;

import portal.vpn.proxy.app.R;

public class ListCountryAdapter extends RecyclerView.Adapter<ListCountryAdapter.RecyclerViewHolder> {
    private OnItemSelected callback;

    public interface OnItemSelected {
        void onSelect(Country country);
    }

    private List<Country> data;
    /**
     * These colours are read only in the holder constructor, so changing them later affects newly
     * created holders but not existing or recycled ones.
     */
    public int backgroundColor;
    public int textColor;

    public ListCountryAdapter(List<Country> data, OnItemSelected callback, int backgroundColor, int textColor) {
        this.data = data;
        this.callback = callback;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_country, parent, false));
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        CardView item;
        ImageView ivFlag;
        TextView tvCountry;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // The cast requires the root of item_list_country to be a CardView; any other root
            // type throws ClassCastException.
            item = (CardView) itemView;
            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvCountry = itemView.findViewById(R.id.tv_country);
            item.setCardBackgroundColor(backgroundColor);
            tvCountry.setTextColor(textColor);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Country country = data.get(position);
        holder.ivFlag.setImageDrawable(country.getFlag(holder.item.getContext()));
        holder.tvCountry.setText(country.getCountryLong());
        // The listener is set again on every bind, so a recycled card reports the country for its
        // current position and not one bound earlier.
        holder.item.setOnClickListener(v -> callback.onSelect(country));
    }
}

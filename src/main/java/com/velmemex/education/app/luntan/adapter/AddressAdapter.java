/*
 * Shows a list of AddressInfo entries in a RecyclerView, with one row per entry inflated from a
 * layout id the caller supplies. Each row fills its place and detail text views from the entry at
 * its position. A tap on a row is passed on as that position to the listener set through
 * setOnItemClickedListener; until one is set, taps do nothing. The list is held by reference, so a
 * caller that changes it must notify the adapter.
 */
package com.velmemex.education.app.luntan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.luntan.vo.AddressInfo;

import java.util.List;

/**
 * 地址信息适配
 *
 * */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddrViewHolder> {
    private Context mContext;
    /**
     * Row layout to inflate; it must contain the addr_place and addr_detail views the holder looks
     * up.
     */
    private int resId;
    private List<AddressInfo> addrs;
    private OnItemClickedListener onItemClickedListener = null;

    public AddressAdapter(Context mContext, int resId, List<AddressInfo> addrs) {
        this.mContext = mContext;
        this.resId = resId;
        this.addrs = addrs;
    }

    @Override
    public AddrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddrViewHolder holder = new AddrViewHolder(LayoutInflater.from(mContext).inflate(resId, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(AddrViewHolder holder, final int position) {
        // The listener is read when the click happens, not at bind time, so a listener set after
        // binding still gets clicks; the position reported is the one captured at this bind.
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(position);
                }
            }
        });
        holder.place.setText(addrs.get(position).getPlace());
        holder.detail.setText(addrs.get(position).getDetail());
    }

    @Override
    public int getItemCount() {
        // Row count follows the caller's list directly, so the list must not be null.
        return addrs.size();
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Caches the row view and its two text views, so binding does not repeat findViewById.
     */
    class AddrViewHolder extends RecyclerView.ViewHolder {
        View v;
        TextView place, detail;

        public AddrViewHolder(View v) {
            super(v);
            this.v = v;
            place = (TextView) v.findViewById(R.id.addr_place);
            detail = (TextView) v.findViewById(R.id.addr_detail);
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}

/*
 * Feeds a RecyclerView with a header row followed by one row per title string. getItemViewType
 * marks position 0 as the header, and onCreateViewHolder inflates the header or item layout for
 * that type. onBindViewHolder fills only item rows, shifting the position back by one to index the
 * titles.
 */
package net.calneno.modified_pis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import net.calneno.modified_pis.R;

public class customAdapter extends RecyclerView.Adapter<customAdapter.ViewHolder> {
    String[] TITLES;
    Context mContext;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public customAdapter(Context c, String[] titleList) {
        mContext = c;
        TITLES = titleList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // A view type other than header or item returns null.
    ViewHolder holder = null;
    if (viewType == TYPE_ITEM) {
        // Item rows are inflated without a parent, unlike the header, so the row root's layout
        // params are not applied.
        View v= LayoutInflater.from(mContext).inflate(R.layout.drawer_list_item,null);
        holder= new ViewHolder(v, viewType);
        holder.tvMethodName=v.findViewById(R.id.tvMethodName);
        return holder;

    }else if(viewType==TYPE_HEADER){
        View v= LayoutInflater.from(mContext).inflate(R.layout.header,parent,false);
        holder=new ViewHolder(v,viewType);
        return holder;
    }

    return holder;
}

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Position 0 is the header, so titles start at position 1
        if (holder.Holderid ==1) {
            // For example, with three titles position 2 shows TITLES[1]; the header at position 0
            // never reaches this line.
            holder.tvMethodName.setText(TITLES[position - 1]);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header, so three titles give four rows.
        return TITLES.length+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvEmail;
        TextView tvMethodName;
        ImageView ivMethodImage;
        TextView tvName;
        /**
         * Set to 1 for item rows and 0 for the header; onBindViewHolder checks this instead of the
         * view type.
         */
        int Holderid;

        public ViewHolder(View itemView, int ViewType) {
            super(itemView);

            if (ViewType == TYPE_ITEM) {
                Holderid = 1;
            } else {
                Holderid = 0;
            }

        }

        @Override
        public void onClick(View v) {
            // When this holder is registered as a click listener, it shows the holder's position
            // in a long toast.
            Toast.makeText(mContext,getPosition()+"",Toast.LENGTH_LONG).show();
        }
    }
}

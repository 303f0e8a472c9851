/*
 * Shows recharge products as a single-selection RecyclerView list. Tapping a row stores its
 * position in currentPosition, reports it to the optional listener, then rebinds every row. Each
 * bind compares the row's position with currentPosition to choose the selected or plain
 * background. Before any tap, row 0 is drawn selected. updateData refills the list that was passed
 * to the constructor, so the caller's list and this adapter share the same contents.
 */
package com.wellano.puzzle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.wellano.puzzle.R;
import com.zsxf.framework.bean.RechageBean;

import java.util.List;

public class RechageProductDataAdapter extends RecyclerView.Adapter<RechageProductDataAdapter.RecyclerViewHolder> {
    private Activity mActivity;
    private List<RechageBean> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted before the user taps anything.
     */
    private int currentPosition = 0;

    private String type;

    public RechageProductDataAdapter(Activity activity, List<RechageBean> list) {
        // Calls size() on the list, so the constructor needs a non-null list.
        Log.d("TAG--",  "" + list.size());
        this.mActivity = activity;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("TAG--",  "onCreateViewHolder");
        // No parent is passed, so the root's layout_ attributes in the item XML are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.rechage_item,null);
        RecyclerViewHolder viewHolder=new RecyclerViewHolder(view);
        viewHolder.itemContainer.setOnClickListener(view1 -> {
            // The position is read when the click happens, not when the holder is created, so it
            // matches the row the holder is bound to at that moment. It can be
            // RecyclerView.NO_POSITION (-1) during a pending update, and then no row matches in
            // onBindViewHolder.
            final int position = viewHolder.getAdapterPosition();
            currentPosition = position;
            if(onItemClickListener!=null){
                onItemClickListener.onItemClick(position);
            }
            // Rebinding every row is what moves the highlight back off the previously selected
            // row.
            notifyDataSetChanged();
        });
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // Keeps bound holders out of the recycled pool.
        holder.setIsRecyclable(false);
        Log.d("TAG---", String.valueOf(position));
        try{
            // Both branches set the same text, strike-through and colours and differ only in the
            // background drawable.
            if(currentPosition==position){
                holder.titleView.setText(mList.get(position).getName());
                // For a price of 30 and a sale price of 18, the row shows a struck-through "¥30"
                // and a plain "¥18".
                holder.priceView.setText("¥"+mList.get(position).getPrice());
                holder.salePriceView.setText("¥"+mList.get(position).getSalePrice());
                // setFlags replaces all of the paint's flags with these two rather than adding to
                // them.
                holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.itemContainer.setBackground(mActivity.getResources().getDrawable(R.drawable.background_rechage_circle_selected));
                holder.titleView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_text_one));
                holder.priceView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_text_two));
                holder.salePriceView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_text_two));

                if (position == 0)
                    holder.top.setVisibility(View.GONE);
                else
                    holder.top.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(mList.get(position).getName());
                holder.priceView.setText("¥"+mList.get(position).getPrice());
                holder.salePriceView.setText("¥"+mList.get(position).getSalePrice());
                holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.itemContainer.setBackground(mActivity.getResources().getDrawable(R.drawable.background_rechage_circle));
                holder.titleView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_text_one));
                holder.priceView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_text_two));
                holder.salePriceView.setTextColor(mActivity.getResources().getColor(R.color.color_rechage_text_two));

                holder.top.setVisibility(View.GONE);
            }
        } catch (Exception e){
            // Any failure, such as an index past the list end, is printed and the row is left
            // partly bound.
            e.printStackTrace();
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder{
        private TextView priceView, titleView, salePriceView;
        private LinearLayout itemContainer;

        private SuperTextView top;
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.rechage_item_title);
            priceView = itemView.findViewById(R.id.rechage_item_price);
            salePriceView = itemView.findViewById(R.id.rechage_item_sale_price);
            top = itemView.findViewById(R.id.recharge_item_top);

            itemContainer = itemView.findViewById(R.id.rechage_item_container);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Clears and refills the constructor's list in place rather than replacing the reference, then
     * redraws all rows.
     */
    public void updateData(List<RechageBean> mList){
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position read at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

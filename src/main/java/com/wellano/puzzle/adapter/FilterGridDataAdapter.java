/*
 * Shows video entries as grid cells with a cover image and a title. A tap on a cell's container is
 * reported to the registered listener with that cell's adapter position. onBindViewHolder fills
 * each cell and sets its tap handler again on every bind. After the listener runs, every cell is
 * rebound. The entry list is the caller's own list, changed in place by updateData and addData.
 */
package com.wellano.puzzle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellano.puzzle.R;
import com.zsxf.framework.bean.VideoInfoBean;

import java.util.List;

public class FilterGridDataAdapter extends RecyclerView.Adapter<FilterGridDataAdapter.RecyclerViewHolder> {

    private Activity mActivity;
    private List<VideoInfoBean> mList;
    private OnItemClickListener onItemClickListener;
    private int currentPosition = 0;

    public FilterGridDataAdapter(Activity activity, List<VideoInfoBean> list) {
        // The list must be non-null, because size() is called on it here.
        Log.d("TAG--", list.size() + "");
        mActivity = activity;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("TAG--", "onCreateViewHolder");
        // item_filter_grid must define the three view ids the holder looks up. If an id is
        // missing, its field stays null and the bind fails into the catch below.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_filter_grid, null);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(inflate);
        return recyclerViewHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull FilterGridDataAdapter.RecyclerViewHolder holder, int position) {
        Log.d("TAG---class", String.valueOf(position));
        try {

            // A null or empty cover URL falls back to the bundled default_img image.
            if (TextUtils.isEmpty(mList.get(position).getCoverImage())) {
                Glide.with(mActivity).load(R.mipmap.default_img).into(holder.imageView);
            } else {
                Glide.with(mActivity).load(mList.get(position).getCoverImage()).into(holder.imageView);
            }
            holder.textView.setText(mList.get(position).getTitle());
            // The handler reads the position at tap time, which can be NO_POSITION (-1) while a
            // data change is pending.
            holder.container.setOnClickListener(view -> {
                currentPosition = holder.getAdapterPosition();
                if (onItemClickListener != null) onItemClickListener.onItemClick(currentPosition);
                notifyDataSetChanged();
            });
        } catch (Exception ex) {
            // Errors are only printed. Views the bind had not reached yet keep content from a
            // recycled row.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;
        private RelativeLayout container;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_filter_img);
            textView = itemView.findViewById(R.id.item_filter_title);
            container = itemView.findViewById(R.id.item_filter_container);
        }
    }

    // 更新一些数据
    public void updateData(List<VideoInfoBean> modelList) {
        // If modelList is this adapter's own list, clear() empties it and nothing is added back.
        mList.clear();
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public void addData(List<VideoInfoBean> modelList) {
        // Appends to the end, then rebinds every cell.
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * pos is the tapped cell's adapter position when the tap happens.
         */
        void onItemClick(int pos);
    }
}

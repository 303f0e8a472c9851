/*
 * Shows video entries as cover-image tiles using the class_list layout. A tap on a tile's image is
 * reported to the registered listener with that tile's adapter position. Each image comes from the
 * entry's cover URL, or from the bundled default image when that URL is null or empty. The
 * caller's list is held by reference and changed in place by updateData and addData, each followed
 * by a full rebind.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellano.puzzle.R;
import com.zsxf.framework.bean.VideoInfoBean;

import java.util.List;

public class IndexClassDataAdapter extends RecyclerView.Adapter<IndexClassDataAdapter.RecyclerViewHolder> {

    private Activity mActivity;
    private List<VideoInfoBean> mList;
    private OnItemClickListener onItemClickListener;
    private int currentPosition = 0;

    public IndexClassDataAdapter(Activity activity, List<VideoInfoBean> list) {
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
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.class_list, null);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(inflate);
        return recyclerViewHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull IndexClassDataAdapter.RecyclerViewHolder holder, int position) {
        Log.d("TAG---class", String.valueOf(position));
        try {

            if (TextUtils.isEmpty(mList.get(position).getCoverImage())) {
                Glide.with(mActivity).load(R.mipmap.default_img).into(holder.imageView);
            } else {
                Glide.with(mActivity).load(mList.get(position).getCoverImage()).into(holder.imageView);
            }
            // The handler is set again on each bind and reads the position at tap time, which can
            // be NO_POSITION (-1) while a data change is pending.
            holder.imageView.setOnClickListener(view -> {
                currentPosition = holder.getAdapterPosition();
                if (onItemClickListener != null) onItemClickListener.onItemClick(currentPosition);
                notifyDataSetChanged();
            });
        } catch (Exception ex) {
            // Errors are only printed. The tile may keep an image from the row it was recycled
            // from.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            // tv_img is the only view this tile binds, so the image is the only tap target.
            imageView = itemView.findViewById(R.id.tv_img);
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
        // Appends to the end, then rebinds every tile.
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}

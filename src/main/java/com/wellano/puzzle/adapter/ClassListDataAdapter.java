/*
 * Shows video entries as cover-image tiles. Entries whose category id is "995" open an extra layer
 * before they report a tap; all other entries report a tap straight from the image.
 * currentPosition is shared by all rows and marks the one tile whose layer is shown. Every change
 * to it is followed by a full rebind, so each row recomputes its layer's visibility. Click
 * handlers are set in onBindViewHolder because which view reports the tap depends on each entry's
 * category.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.wellano.puzzle.R;
import com.zsxf.framework.bean.VideoInfoBean;

import java.util.List;

public class ClassListDataAdapter extends RecyclerView.Adapter<ClassListDataAdapter.RecyclerViewHolder> {

    private Activity mActivity;
    /**
     * Held by reference; updateData and addData change the caller's list in place.
     */
    private List<VideoInfoBean> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the selected tile. It starts at 0, so if the first row has the matching category,
     * its layer shows on first display.
     */
    private int currentPosition = 0;

    public ClassListDataAdapter(Activity activity, List<VideoInfoBean> list) {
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
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_classlist, null);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(inflate);
        return recyclerViewHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ClassListDataAdapter.RecyclerViewHolder holder, int position) {
        Log.d("TAG---class", String.valueOf(position));
        try {

            if (TextUtils.isEmpty(mList.get(position).getCoverImage())) {
                Glide.with(mActivity).load(R.mipmap.default_img).into(holder.imageView);
            } else {
                Glide.with(mActivity).load(mList.get(position).getCoverImage()).into(holder.imageView);
            }

            // Worked case: rows 0 and 2 match. At first, row 0's layer shows. Tapping row 2's
            // image sets currentPosition to 2, and the rebind hides row 0's layer and shows row
            // 2's. A tap on that shown layer then reports 2 to the listener.
            if("995".equals(mList.get(position).getCategoryId())){
                // For a matching tile, the layer is the only view that reports a tap to the
                // listener.
                holder.openContainer.setOnClickListener(view -> {
                    currentPosition = holder.getAdapterPosition();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(currentPosition);
                    notifyDataSetChanged();
                });
                // 只选中该项，显示其打开层
                holder.imageView.setOnClickListener(view -> {
                    currentPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                });
                // Visibility is set both ways on every bind, because a recycled holder keeps
                // whatever state the last row left.
                if(currentPosition==position){
                    holder.openContainer.setVisibility(View.VISIBLE);
                }else{
                    holder.openContainer.setVisibility(View.GONE);
                }
            }else{
                // Hiding the layer also makes any handler it kept from an earlier matching bind
                // impossible to tap.
                holder.openContainer.setVisibility(View.GONE);
                // Replaces the select-only handler that a recycled holder may carry from a
                // matching row.
                holder.imageView.setOnClickListener(view -> {
                    currentPosition = holder.getAdapterPosition();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(currentPosition);
                    notifyDataSetChanged();
                });
            }
        } catch (Exception ex) {
            // Errors are only printed. Views the bind had not reached yet keep what an earlier
            // bind set.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout openContainer;
        private ImageView imageView;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.tv_img);
            openContainer = itemView.findViewById(R.id.item_open_container);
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
        // Appends to the end, then rebinds every row.
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}

/*
 * Lists video subjects in a RecyclerView, with a cover image, a title, a text taken from the
 * description and an alternating tag on each row. Tapping a row stores its adapter position and
 * reports it to the optional listener, then redraws all rows. updateData replaces the shared
 * list's contents, while addData appends to them, so pages can be loaded one after another.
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

public class SubjectDataAdapter extends RecyclerView.Adapter<SubjectDataAdapter.RecyclerViewHolder> {
    private Activity mActivity;
    private List<VideoInfoBean> mList;
    private OnItemClickListener onItemClickListener;
    private int currentPosition = 0;
    public SubjectDataAdapter(Activity activity, List<VideoInfoBean> list) {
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
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_subject,null);
        RecyclerViewHolder viewHolder=new RecyclerViewHolder(view);
        try{

            viewHolder.itemContainer.setOnClickListener(view1 -> {
                // Read at click time. During a pending update it can be NO_POSITION (-1), which is
                // passed to the listener as-is.
                final int position = viewHolder.getAdapterPosition();
                currentPosition = position;
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
                notifyDataSetChanged();
            });
        } catch (Exception e){
            e.printStackTrace();
        }
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Log.d("TAG---class", String.valueOf(position));
        try{
                if(TextUtils.isEmpty(mList.get(position).getCoverImage())){
                    // A missing or empty cover URL falls back to a bundled mipmap image.
                    Glide.with(mActivity).load(R.mipmap.homepage1).into(holder.imageView);
                } else {
                    Glide.with(mActivity).load(mList.get(position).getCoverImage()).into(holder.imageView);
                }
                holder.titleView.setText("            " + mList.get(position).getTitle());
                // Cleared first because holders are reused, so a row whose description has no
                // separator does not keep a previous row's text.
                holder.dataView.setText("");
                if(!TextUtils.isEmpty(mList.get(position).getDescription())){
                    // Splits on a middle dot followed by a space. For "A· B", parts[1] is "B".
                    // With more separators only the second piece is shown.
                    String[] parts = mList.get(position).getDescription().split("· ");
                    // descriptions without the separator have no date part
                    if (parts.length > 1) {
                        holder.dataView.setText(parts[1]);
                    }
                }
                // Rows 0, 3, 6 and so on get the "精选" tag on the hot background. Rows 1, 2, 4, 5
                // and so on get "最新" on the new background. The choice depends on position, not on
                // the item.
                if("0".equals(String.valueOf(position%3))){
                    holder.tag.setText("精选");
                    holder.tag.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_subject_hot));
                } else {
                    holder.tag.setText("最新");
                    holder.tag.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_subject_new));
                }
        } catch (Exception e){
            // A failure while binding is printed and the row keeps whatever was set before it.
            e.printStackTrace();
        }
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView tag, dataView, titleView, viewView;
        private RelativeLayout itemContainer;
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_subject_img);
            tag = itemView.findViewById(R.id.item_subject_tag);
            dataView = itemView.findViewById(R.id.item_subject_data);
            titleView = itemView.findViewById(R.id.item_subject_title);
            viewView = itemView.findViewById(R.id.item_subject_view);

            itemContainer = itemView.findViewById(R.id.item_subject_container);

        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Mutates the list given to the constructor rather than swapping references.
     */
    public void updateData(List<VideoInfoBean> mList){
            this.mList.clear();
            this.mList.addAll(mList);
            notifyDataSetChanged();
    }
    /**
     * Appends after the current items but still redraws all rows, not just the inserted range.
     */
    public void addData(List<VideoInfoBean> mList){
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Shows a list of video entries as cards with a cover image, a title and two colored tag labels,
 * and reports a tap on a card to a registered listener. The adapter holds the caller's list by
 * reference. updateData and addData change that same list and then rebind every row.
 * onCreateViewHolder attaches the tap handler once per holder. onBindViewHolder fills the holder's
 * views from the entry at its position each time RecyclerView binds or rebinds it.
 */
package com.wellano.puzzle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.coorchice.library.SuperTextView;
import com.wellano.puzzle.R;
import com.zsxf.framework.bean.VideoInfoBean;

import java.util.Arrays;
import java.util.List;

public class BoutiqueDataAdapter extends RecyclerView.Adapter<BoutiqueDataAdapter.RecyclerViewHolder> {

    /**
     * Used to inflate rows and as the Glide context, so image loads are tied to this Activity's
     * lifecycle.
     */
    private Activity mActivity;
    /**
     * This is the same list object the caller passed in, not a copy. Edits made elsewhere are seen
     * by getItemCount at once, but rows change only after a notify call.
     */
    private List<VideoInfoBean> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * Adapter position of the last tapped card. The click handler writes it and passes it to the
     * listener.
     */
    private int currentPosition = 0;

    public BoutiqueDataAdapter(Activity activity, List<VideoInfoBean> list) {
        // The list must be non-null, because size() is called on it here before it is stored.
        Log.d("TAG--", list.size() + "");
        mActivity = activity;
        mList = list;
    }

    /**
     * The listener may be set or replaced at any time. A tap made while it is null reports nothing
     * but still rebinds every row.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("TAG--", "onCreateViewHolder");
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_boutique, null);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(inflate);
        try {
            // The handler is attached once, when the holder is created, and reads the position
            // when the tap happens. It therefore stays correct as the holder is recycled for other
            // rows.
            recyclerViewHolder.itemContainer.setOnClickListener(view -> {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's
                // position is pending after a data change, and that value is passed on unchanged.
                currentPosition = recyclerViewHolder.getAdapterPosition();
                if (onItemClickListener != null) onItemClickListener.onItemClick(currentPosition);
                notifyDataSetChanged();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return recyclerViewHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull BoutiqueDataAdapter.RecyclerViewHolder holder, int position) {
        Log.d("TAG---class", String.valueOf(position));
        try {

            // TextUtils.isEmpty is true for both a null and an empty cover URL, so either case
            // falls back to the bundled homepage1 image.
            if (TextUtils.isEmpty(mList.get(position).getCoverImage())) {
                Glide.with(mActivity).load(R.mipmap.homepage1).into(holder.imageView);
            } else {
                Glide.with(mActivity).load(mList.get(position).getCoverImage()).into(holder.imageView);
            }
            holder.titleView.setText(mList.get(position).getTitle());

            // Tags are split only on the full-width comma "，". An ASCII comma does not separate
            // them. The first part sets tag1's text and color, and the second part sets tag2's; a
            // missing part shows as empty text.
            String tags = mList.get(position).getTags();
            // Arrays.copyOf with length 2 always gives exactly two slots: missing parts become
            // null, and any third or later part is dropped. For example, A，B，C keeps A and B, and
            // null or empty tags give two nulls.
            String[] splitTags = Arrays.copyOf(TextUtils.isEmpty(tags) ? new String[0] : tags.split("，"), 2);
            Log.e("TAG","标签1————————"+splitTags[0]);
            Log.e("TAG","标签2————————"+splitTags[1]);

            holder.tag1.setText(splitTags[0]);
            holder.tag2.setText(splitTags[1]);

            // The first tag is matched against three fixed labels, each with its own fill. Any
            // other value, null included, gets the same fill as the first label. The fill is set
            // on every bind because a recycled holder keeps the previous row's color.
            if("初级".equals(splitTags[0])){
                holder.tag1.setSolid(Color.parseColor("#84CCC9"));
            }else if("中级".equals(splitTags[0])){
                holder.tag1.setSolid(Color.parseColor("#448ACA"));
            }else if("高级".equals(splitTags[0])){
                holder.tag1.setSolid(Color.parseColor("#4C65E4"));
            }else{
                holder.tag1.setSolid(Color.parseColor("#84CCC9"));
            }
            // Two fixed labels get their own fill. Any other value, null included, gets the
            // fallback fill.
            if("广告投放".equals(splitTags[1])){
                holder.tag2.setSolid(Color.parseColor("#FF7073"));
            }else if("海外营销".equals(splitTags[1])){
                holder.tag2.setSolid(Color.parseColor("#F19149"));
            }else{
                holder.tag2.setSolid(Color.parseColor("#FF1F1F"));
            }

        } catch (Exception ex) {
            // An exception, such as a position past the end of a list edited without a notify
            // call, is only printed. Views the bind had not reached yet keep what an earlier bind
            // left in them.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds each view once per inflated item, so rebinding never searches the layout again.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private SuperTextView tag1;
        private SuperTextView tag2;
        private LinearLayout itemContainer;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.item_boutique_img);
            titleView = itemView.findViewById(R.id.item_boutique_title);

            tag1 = itemView.findViewById(R.id.item_boutique_tag1);
            tag2 = itemView.findViewById(R.id.item_boutique_tag2);

            itemContainer = itemView.findViewById(R.id.item_boutique_container);
        }
    }

    // 更新一些数据
    public void updateData(List<VideoInfoBean> modelList) {
        // If modelList is this adapter's own list, clear() empties it first and addAll then adds
        // nothing back.
        mList.clear();
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public void addData(List<VideoInfoBean> modelList) {
        // Appends to the end, then rebinds every row rather than notifying only the inserted
        // range.
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * pos is the tapped card's adapter position at the moment of the tap.
         */
        void onItemClick(int pos);
    }
}

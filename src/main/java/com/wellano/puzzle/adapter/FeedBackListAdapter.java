/*
 * Lists submitted feedback entries. Each row shows a masked phone number, a creation time, the
 * opinion text and, when present, a reply. onBindViewHolder reads the entry at the bound position,
 * fills the row, and hides the reply block for entries without one. getPhoneString masks the phone
 * number before it is displayed. The entry list is the caller's own list, and updateData and
 * addData change it in place before rebinding every row.
 */
package com.wellano.puzzle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.puzzle.R;
import com.wellano.puzzle.component.JustifyTextView;
import com.wellano.puzzle.util.EmptyUtils;
import com.zsxf.framework.bean.FeedBackBean;

import java.util.List;

public class FeedBackListAdapter extends RecyclerView.Adapter<FeedBackListAdapter.RecyclerViewHolder> {

    private String TAG = "FeedBackListAdapter";

    private Activity mActivity;
    /**
     * Held by reference, not copied, so edits made through either reference affect both.
     */
    private List<FeedBackBean> mList;
    private OnItemClickListener onItemClickListener;
    private int currentPosition = -1;

    public FeedBackListAdapter(Activity activity, List<FeedBackBean> list) {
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
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_feedback_list, null);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(inflate);
        return recyclerViewHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull FeedBackListAdapter.RecyclerViewHolder holder, int position) {
        try {
            FeedBackBean feedBackBean = mList.get(position);
            // The masking affects only what is displayed; the phone value stored in the entry is
            // unchanged.
            holder.phone_txt.setText(getPhoneString(feedBackBean.getPhone()));
            holder.create_time_txt.setText(feedBackBean.getCreateTime());
            holder.opinion_txt.setText(feedBackBean.getOpinion());
            // The else branch hides the reply block explicitly because a recycled holder would
            // otherwise keep a previous entry's visible reply. That old reply text stays set but
            // cannot be seen.
            if(EmptyUtils.isNotEmpty(feedBackBean.getReply())){
                holder.reply_container.setVisibility(View.VISIBLE);
                holder.reply_txt.setText(feedBackBean.getReply());
            }else{
                holder.reply_container.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Errors are only printed. Fields the bind had not reached yet keep an earlier entry's
            // text.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds each row view once, when the item is inflated.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout opinion_container;
        private LinearLayout reply_container;
        private TextView phone_txt;
        private TextView create_time_txt;
        private JustifyTextView opinion_txt;
        private JustifyTextView reply_txt;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            opinion_container = itemView.findViewById(R.id.opinion_container);
            reply_container = itemView.findViewById(R.id.reply_container);
            phone_txt = itemView.findViewById(R.id.phone_txt);
            create_time_txt = itemView.findViewById(R.id.create_time_txt);
            opinion_txt = itemView.findViewById(R.id.opinion_txt);
            reply_txt = itemView.findViewById(R.id.reply_txt);
        }
    }

    // 更新一些数据
    public void updateData(List<FeedBackBean> modelList) {
        // If modelList is this adapter's own list, clear() empties it first and addAll restores
        // nothing.
        mList.clear();
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public void addData(List<FeedBackBean> modelList) {
        // Appends to the end, then rebinds every row rather than only the new ones.
        mList.addAll(modelList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Keeps the first three and last two characters, with six asterisks between them, so every
     * masked result is 11 characters long; for example, 12345678 becomes 123******78. A value that
     * fails the EmptyUtils check or is shorter than six characters is returned unchanged, so a
     * five-character number shows in full.
     */
    private String getPhoneString(final String phoneNumber) {
        if (EmptyUtils.isNotEmpty(phoneNumber) && phoneNumber.length() >= 6) {
            String frontFlag = phoneNumber.substring(0, 3);
            String endFlag = phoneNumber.substring(phoneNumber.length() - 2);
            return frontFlag + "******" + endFlag;
        }
        return phoneNumber;
    }
}

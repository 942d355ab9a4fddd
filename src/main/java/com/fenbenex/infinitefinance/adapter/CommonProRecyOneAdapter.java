/*
 * Binds question-and-answer entries to a RecyclerView, one row each, with the answer shown or
 * hidden by tapping the row. onCreateViewHolder inflates the row, caches its views in the holder
 * and attaches the toggle listener once. onBindViewHolder then fills the texts and resets the row
 * to closed for each position it receives. The open state lives in each holder's flag, which both
 * the listener and binding write.
 */
package com.fenbenex.infinitefinance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbenex.infinitefinance.R;
import com.fenbenex.infinitefinance.bean.CommonProblemInfo;
import com.fenbenex.infinitefinance.log.Logger;

import java.util.List;

public class CommonProRecyOneAdapter extends RecyclerView.Adapter<CommonProRecyOneAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<CommonProblemInfo> mDatas;
    private Context context;
    private static final String TAG = "CommonProRecyOneAdapter";

    public CommonProRecyOneAdapter(Context context, List<CommonProblemInfo> datats) {
        Logger.debug(TAG, "进入CommonProRecyOneAdapter");
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference; getItemCount and onBindViewHolder read it directly, so
        // the adapter must be notified after it changes.
        mDatas = datats;

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the row gets the RecyclerView's
        // layout params.
        View view = mInflater.inflate(R.layout.layout_comm_problem, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_question = (TextView) view.findViewById(R.id.tv_question);
        viewHolder.tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        viewHolder.iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
        viewHolder.rl_expand = (RelativeLayout) view.findViewById(R.id.rl_expand);
        viewHolder.iv_expand.setImageResource(R.drawable.up);
        // Registered once per holder at creation, so it survives rebinding and acts on whatever
        // entry the holder currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // flag belongs to this holder, so each row opens and closes on its own taps.
                if (viewHolder.flag) {
                    viewHolder.iv_expand.setImageResource(R.drawable.up);
                    viewHolder.tv_answer.setVisibility(View.VISIBLE);
                    viewHolder.flag = false;
                } else {
                    viewHolder.iv_expand.setImageResource(R.drawable.down);
                    viewHolder.tv_answer.setVisibility(View.GONE);
                    viewHolder.flag = true;
                }

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Binding also closes the row as a new one starts, so a recycled row does not keep the
        // answer and arrow left by earlier taps.
        CommonProblemInfo problem = mDatas.get(i);
        // Logs every bind at debug level through the project's Logger.
        Logger.debug(TAG, "alphaVipProfit.toString()=" + problem.toString());
        viewHolder.tv_question.setText(problem.getQuestion());
        viewHolder.tv_answer.setText(problem.getAnswer());
        viewHolder.tv_answer.setVisibility(View.GONE);
        viewHolder.iv_expand.setImageResource(R.drawable.up);
        viewHolder.flag = true;
    }

    /**
     * Static holder whose package-visible view fields are filled by onCreateViewHolder; the
     * constructor does no lookups. Its flag is true while the answer is hidden.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_question;
        TextView tv_answer;
        ImageView iv_expand;
        RelativeLayout rl_expand;
        private boolean flag = true;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}

/*
 * Lists exam lessons with each lesson's name and a count text that a background database lookup
 * fills in later from the lesson's topic count and its level-2 topic count. Records are appended
 * through addAll and removed only by clear, and both refresh the whole list. Binding also hides
 * the divider on the final row.
 */
package com.zalvino.student.insure.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicLevel;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ResourcesAdapterViewHolder> {
    private List<ExamLesson> mDataList = new ArrayList<>();
    /**
     * Used to format the count text and to post back to the main thread, so it must be an
     * Activity.
     */
    private Context mContext;

    public ResourcesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ResourcesAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResourcesAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourcesAdapterViewHolder.ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(ResourcesAdapterViewHolder holder, int position) {
        // Passes whether this is the last row so that its divider can be hidden.
        holder.bind(mDataList.get(position),mDataList.size() - 1 == position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Appends rather than replaces; a null list is ignored without a refresh.
     */
    public void addAll(List<ExamLesson> datas) {
        if (datas != null) {
            mDataList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    class ResourcesAdapterViewHolder extends RecyclerView.ViewHolder{

        public static final int ITEM_RESOURCE = R.layout.item_insure_topic_source;

        //第X节
        private TextView tv_chapter;
        //多少道题
        private TextView tv_num;

        private View viewLine;

        public ResourcesAdapterViewHolder(View itemView) {
            super(itemView);
            tv_chapter=itemView.findViewById(R.id.tv_chapter);
            tv_num=itemView.findViewById(R.id.tv_num);
            viewLine=itemView.findViewById(R.id.view_line);
        }

        public void bind(ExamLesson lesson,boolean isLastItem){
            TextViewUtils.setTextOrEmpty(tv_chapter, lesson.name);
            // The count text is cleared and the view is tagged with this lesson first, because a
            // recycled holder could otherwise keep the previous lesson's text until the lookup
            // finishes.
            tv_num.setText("");
            tv_num.setTag(lesson);
            if(lesson.topic_ids!=null&&!lesson.topic_ids.isEmpty()){
               // The lookup runs off the main thread. For a lesson with 5 topic ids, 2 of which
               // load as level 2, the string resource is formatted with "5" and "2".
               ThreadManager.getInstance().execute(() -> {
                    int insureTopNum=0;
                   List<Topic> topicList = DaoManager.getInstance().getTopicByIds(lesson.topic_ids);
                   if(topicList.size()>0){
                       for (Topic topic : topicList) {
                           if (topic.level== TopicLevel.LEVEL_2) {
                               insureTopNum++;
                           }
                       }
                       // With no level-2 topics the count text stays empty.
                       if(insureTopNum>0){
                           String topicNumExplain = mContext.getString(R.string.topic_num_explain, String.valueOf(lesson.topic_ids.size() ), String.valueOf(insureTopNum));
                           ((Activity)mContext).runOnUiThread(() -> {
                               // Applies the result only if the holder has not been rebound to
                               // another lesson while the lookup ran.
                               if (tv_num.getTag() == lesson) {
                                   TextViewUtils.setTextOrEmpty(tv_num, topicNumExplain);
                               }
                           });
                       }
                   }
                });
            }
            if(isLastItem){
                // INVISIBLE rather than GONE keeps the row's height unchanged.
                viewLine.setVisibility(View.INVISIBLE);
            }else {
                viewLine.setVisibility(View.VISIBLE);
            }
        }
    }
}

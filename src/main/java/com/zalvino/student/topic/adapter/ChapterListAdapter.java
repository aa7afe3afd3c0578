/*
 * Lists exam chapters in a RecyclerView and shows a completion percentage for each chapter,
 * computed off the main thread from the local database. addAll replaces the data and the
 * highlighted current lesson id. Each bind sets the highlight, title and summary visibility, then
 * queues a query whose result reaches the views only if the holder still shows the same chapter.
 * Type 2 counts insurance-topic records for the current user, while other types count browsed
 * topics. Taps go to an optional OnItemClickListener, and destroy() stops further queries from
 * being started.
 */
package com.zalvino.student.topic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.common.entity.ExamLesson;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.insure.entity.InsureTopicRecord;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.topic.entity.TopicExtra;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 内容简介:章节列表
 */
public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ViewHolder> {
    /**
     * Never null; addAll clears and refills it in place.
     */
    private List<ExamLesson> mDataList = new ArrayList<>();
    private Activity mContext;
    private int type;
    /**
     * Rows whose ExamLesson id equals this value get the highlighted background.
     */
    private long currentLessonId;
    /**
     * destroy() nulls this, and bind only starts a progress query while it is non-null.
     */
    private ThreadPoolExecutor pool;

    public ChapterListAdapter(Activity context, int type, long currentId) {
        mContext = context;
        this.type = type;
        this.currentLessonId = currentId;
        // 2 core threads and at most 10, idle extra threads kept for 10 seconds, and up to 100
        // queued tasks.
        pool = new ThreadPoolExecutor(2, 10, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(100));
    }

    @Override
    public ChapterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder，相当于listView中的getView方法，用来创建一个子项视图
        return new ChapterListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ViewHolder.ITEM_RESOURCE, parent, false));
    }

    @Override
    public void onBindViewHolder(ChapterListAdapter.ViewHolder holder, int position) {
        //为ViewHolder绑定数据、事件等，相当于listView中的getView方法结尾部分，用来为子项视图绑定数据与事件
        holder.bind(mContext, mDataList.get(position), type, position == mDataList.size() - 1);
    }

    @Override
    public int getItemCount() {
        //返回子项个数，相当于listView中的getCount方法
        return mDataList.size();
    }

    /**
     * Replaces rather than appends, then redraws every row so the highlight follows the new
     * current id.
     */
    public void addAll(List<ExamLesson> dataList, long currentId) {
        if (mDataList != null)
            this.mDataList.clear();
        this.currentLessonId = currentId;
        this.mDataList.addAll(dataList);
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public static final int ITEM_RESOURCE = R.layout.list_item_exam_topic;
        private LinearLayout ll_chapter;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_progress;
        private RingPercentView rpv_progress;
        private Gson gson = new Gson();
        /**
         * Records which chapter this holder shows, so results from an earlier bind can be dropped
         * after the holder is recycled.
         */
        private ExamLesson boundData;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_chapter = itemView.findViewById(R.id.ll_chapter);
            tv_title = itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
            tv_summary = itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
            tv_progress = itemView.findViewById(com.zalvino.xsj.R.id.tv_progress);
            rpv_progress = itemView.findViewById(R.id.rpv_progress);
        }

        public void bind(Activity activity, ExamLesson data, int type, boolean isEnd) {
            if (data == null)
                return;
            boundData = data;
            // The listener field is looked up at click time, so it can be set after rows are
            // bound.
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data);
                }
            });
            // The background is set on every bind because a recycled row may still carry the
            // previous row's highlight.
            if (data.getId() == currentLessonId) {
                ll_chapter.setBackgroundColor(Color.parseColor("#F9F9FA"));
            } else {
                ll_chapter.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // Type 1 gets one accent colour for the ring, and every other type gets the other.
            final int color = type == 1 ? Color.parseColor("#6156F4") : Color.parseColor("#31D19E");
            TextViewUtils.setTextOrEmpty(tv_title, data.name);
            if (type == 2) {
                tv_summary.setVisibility(View.VISIBLE);
            } else {
                tv_summary.setVisibility(View.GONE);
            }
            // The ring resets to zero at once, so a recycled row does not show an old percentage
            // while the query runs.
            rpv_progress.setFirstProress(0, false);
            // A chapter with no topic ids shows 0%, skips the query and takes no taps.
            if (data.topic_ids == null || data.topic_ids.isEmpty()) {
                tv_progress.setText("0%");
                itemView.setOnClickListener(null);
                return;
            }
            // Stays blank until the background result arrives.
            tv_progress.setText("");
            if (pool != null) {
                // The work runs on ThreadManager, not on pool; pool only decides whether the work
                // is started.
                ThreadManager.getInstance().execute(() -> {
                    int progress = 0;
                    if (type == 2) {
                        List<Topic> list = DaoManager.getInstance().getTopicByIdsWithInsuranceTopics(data.topic_ids);
                        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                        int count = 0;
                        // Without stored user info the count stays 0.
                        if (userInfo != null) {
                            List<InsureTopicRecord> recordList = DaoManager.getInstance().getInsureTopicRecordList(userInfo.user_id);
                            if (recordList != null) {
                                // Every record is compared with every topic, and each matching id
                                // pair adds one; for example, 3 matched records among 12 topics
                                // give a count of 3.
                                for (int i = 0; i < recordList.size(); i++) {
                                    InsureTopicRecord record = recordList.get(i);
                                    for (int i1 = 0; i1 < list.size(); i1++) {
                                        if (list.get(i1).getId() == record.getId()) {
                                            count += 1;
                                        }
                                    }
                                }
                            }
                        }
                        // Integer division truncates, so 3 of 12 gives 25 and 2 of 3 gives 66. An
                        // empty topic list gives 0 instead of dividing by zero.
                        final int percent = list.size() == 0 ? 0 : count * 100 / list.size();
                        final int finalTopicNum = count;
                        // The topics not yet counted, for example 12 - 3 = 9. This number goes
                        // into the summary string along with the count.
                        final int surplus = list.size() == 0 ? 0 : list.size() - count;
                        activity.runOnUiThread(() -> {
                            // The holder may have been rebound to another chapter in the meantime,
                            // and its views then belong to that chapter.
                            if (boundData != data)
                                return;
                            tv_summary.setText(mContext.getString(R.string.insure_topic_surplus, String.valueOf(finalTopicNum), String.valueOf(surplus)));
                            tv_progress.setText(percent + "%");
                            rpv_progress.setShowProgressText(false);
                            rpv_progress.setFirstProressAndColor(color, percent, true, true);
                        });
                    } else {
                        final List<TopicExtra> list = DaoManager.getInstance().getTopicExtraByTopicIdList(data.topic_ids);
                        int count = 0;
                        for (int i = 0; i < list.size(); i++) {
                            TopicExtra topic = list.get(i);
                            // Null entries and unbrowsed topics are not counted.
                            if (topic != null && topic.browsed) {
                                count++;
                            }
                        }
                        // Divides by the number of ids in the chapter, not by the rows returned,
                        // so an id without an extra row counts as unbrowsed; 5 browsed out of 20
                        // ids gives 25. The id list cannot be empty here, because that case
                        // returned above.
                        progress = count * 100 / data.topic_ids.size();
                        final int percent = progress;
                        activity.runOnUiThread(() -> {
                            if (boundData != data)
                                return;
                            tv_progress.setText(percent + "%");
                            rpv_progress.setShowProgressText(false);
                            rpv_progress.setFirstProressAndColor(color, percent, true, true);
                        });
                    }

                });

            }
        }
    }

    /**
     * After this no new progress queries start. Tasks already handed to ThreadManager may still
     * finish and post their results.
     */
    public void destroy() {
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    private ChapterListAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ExamLesson data);
    }

    /**
     * Read when a row is tapped, so changing it also affects rows that are already bound.
     */
    public void setOnItemClickListener(ChapterListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

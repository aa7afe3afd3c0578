/*
 * Shows a subject's lessons and their sections as an always-expanded two-level list, with each
 * section's watch progress and a click that starts playback. loadData reads lessons from the local
 * database into a list that the adapter shares by reference, flattens every lesson and section
 * video id into mIds, then asks the server for progress. The progress response is written into
 * UserInfoPrefs, and getChildView reads it back from there to draw each ring. itemExpandList holds
 * the expanded state per group position and drives the arrow in each group row.
 */
package com.zalvino.student.misc.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.data.EventAction;
import com.zalvino.student.api.data.NetCourseEntity;
import com.zalvino.student.api.jp3.entity.VideoProgress;
import com.zalvino.student.api.jp3.entity.VideoProgressReq;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.utils.LastClickTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 教材大纲
 *
 */
public class TeachingOutlineFragmentV2 extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the subject and onCreate reads it back.
     */
    private static final String ARG_SUBJECT = "arg_subject";

    private MultiStateView lay_multi_state_view;
    private ExpandableListView elv_scheme;

    /**
     * Shared with the adapter as the same list object, so loadData must clear and refill it in
     * place rather than replace it.
     */
    private List<Lesson> mLessonList = new ArrayList<>();
    private TeachingOutlineExpandableListAdapter mExpandableListAdapter;
    private int mSubject = 1;

    /**
     * Keyed by group position as a decimal string, such as "0"; getGroupView turns the flag into
     * the arrow rotation.
     */
    HashMap<String, Boolean> itemExpandList = new HashMap<>();

    /**
     * Every video id of the loaded lessons, in display order: a lesson's own ids first, then its
     * sections' ids. Both the progress request and the "this video and all after it" play queue
     * depend on this order.
     */
    ArrayList<String> mIds = new ArrayList<>();

    /**
     * Stores the subject in the arguments Bundle so that onCreate can read it back.
     */
    public static TeachingOutlineFragmentV2 newInstance(int subject) {
        TeachingOutlineFragmentV2 fragment = new TeachingOutlineFragmentV2();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to subject 1 when the key is absent, matching the field's initial value.
            mSubject = getArguments().getInt(ARG_SUBJECT, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be created more than once for one fragment instance, and EventBus refuses a
        // second registration of the same subscriber, so the check keeps a rebuilt view from
        // failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = inflater.inflate(R.layout.fragment_teaching_outline, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because loadData notifies the adapter and sets the state view
        // that initViews creates.
        initViews(view);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View root) {
        lay_multi_state_view = (MultiStateView) root.findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        elv_scheme = (ExpandableListView) root.findViewById(com.zalvino.xsj.R.id.elv_scheme);
        mExpandableListAdapter = new TeachingOutlineExpandableListAdapter(mLessonList);
        elv_scheme.setAdapter(mExpandableListAdapter);
        itemExpandList.clear();
        //item被展开时
        elv_scheme.setOnGroupExpandListener(groupPosition -> {
            if (!Boolean.TRUE.equals(itemExpandList.get("" + groupPosition))) {
                itemExpandList.put("" + groupPosition, true);
            }
            mExpandableListAdapter.notifyDataSetChanged();
        });
        //item折叠时
        elv_scheme.setOnGroupCollapseListener(groupPosition -> {
            itemExpandList.put("" + groupPosition, false);
            mExpandableListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Rebuilds everything from the local database. Lessons are expanded and marked true in
     * itemExpandList, mIds is rebuilt, and only then is progress requested, because onLoadProgress
     * sends mIds as it stands when called.
     */
    public void loadData() {
        mLessonList.clear();
        mLessonList.addAll(DaoManager.getInstance().getLessonsBySubject(mSubject));
        mExpandableListAdapter.notifyDataSetChanged();
        // An empty lesson list switches to the empty state. Otherwise the content is shown.
        if (mLessonList.isEmpty()) {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // Expands each group and records the flag that getGroupView reads for its arrow, so
            // every lesson opens expanded.
            for (int i = 0; i < mLessonList.size(); i++){
                elv_scheme.expandGroup(i);
                itemExpandList.put("" + i, true);
            }
        }

        // Cleared first so that repeated loads do not pile up duplicate ids.
        mIds.clear();
        for (Lesson data: mLessonList) {
            for (Long id_: data.video_ids) {
                mIds.add(String.valueOf(id_));
            }
            for (Section section: data.sections) {
                // A section stored without video ids adds none (the child row shows 0 for it).
                if (section.video_ids == null) {
                    continue;
                }
                for (Long se_id: section.video_ids){
                    mIds.add(String.valueOf(se_id));
                }
            }
        }

        onLoadProgress();

    }

    /**
     * Delivered on the main thread, so the adapter can be refreshed directly. Events whose code is
     * 32 re-fetch progress without reloading the lessons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventAction<Boolean> eventAction) {

        if (eventAction.code == 32) {
            onLoadProgress();
        }
    }


    //加载视频进度
    public void onLoadProgress() {
        // Sends every id in mIds together with the current user id, and stores the reply in
        // UserInfoPrefs under keys built from the user id and video id.
        ServerApi.onLoadVideoProgressList(new VideoProgressReq(mIds, String.valueOf(UserInfoPrefs.getInstance().getUserInfo().user_id))
                , new Subscriber<ArrayList<VideoProgress>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ArrayList<VideoProgress> videoProgresses) {
                        // Every known video is first reset to position 0 and marked as first
                        // opened. A video left out of the reply therefore shows 0% instead of a
                        // stale value.
                        for (String id: mIds) {
                            UserInfoPrefs.getInstance().saveLastPlayPosition(UserInfoPrefs.getInstance().getUserInfo().user_id + id + "Position", 0L);
                            UserInfoPrefs.getInstance().resetFirstOpen(UserInfoPrefs.getInstance().getUserInfo().user_id + id);
                        }
                        for (VideoProgress data: videoProgresses) {
                            // The stored value is the progress times ten. For example, progress 45
                            // is stored as 450, and getChildView divides by ten to show 45%.
                            UserInfoPrefs.getInstance().saveLastPlayPosition(UserInfoPrefs.getInstance().getUserInfo().user_id + data.getVideoId() + "Position", data.getProgress() * 10);
                            if (data.getProgress() >= 100) {
                                // A progress of 100 or more clears the first-open flag for that
                                // video.
                                UserInfoPrefs.getInstance().setNotFirstOpen(UserInfoPrefs.getInstance().getUserInfo().user_id + data.getVideoId());
                            }
                        }
                        // Redraws the rows so the rings show the values just stored.
                        mExpandableListAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Maps each Lesson to a group row and each of its sections to a child row. Ids are plain
     * positions and are not declared stable.
     */
    class TeachingOutlineExpandableListAdapter extends BaseExpandableListAdapter {

        class ChildViewHolder {
            RingPercentView rpv_progress;
            TextView tv_progress;
            ImageView iv_image;
            TextView tv_title;
            TextView tv_summary;
            View view_bottom_line;
            View lay_more;
            TextView tv_more;
        }

        class GroupViewHolder {
            TextView tv_title;
            ImageView iv_arrow;
        }

        private List<Lesson> mGroupArray;

        /**
         * Keeps the caller's list itself, not a copy, so later changes to mLessonList show up
         * after notifyDataSetChanged.
         */
        public TeachingOutlineExpandableListAdapter(List<Lesson> ground) {
            this.mGroupArray = ground;
        }

        @Override
        public int getGroupCount() {
            return mGroupArray.size();
        }

        @Override
        public int getChildrenCount(int parentPos) {
            // A lesson whose sections list is null reports zero children.
            return getChildrenRealCount(parentPos);
        }

        @Override
        public Object getGroup(int parentPos) {
            return mGroupArray.get(parentPos);
        }

        @Override
        public Object getChild(int parentPos, int childPos) {
            if (mGroupArray.get(parentPos).sections == null) {
                return null;
            }
            return mGroupArray.get(parentPos).sections.get(childPos);
        }

        @Override
        public long getGroupId(int parentPos) {
            // Positions double as ids, so an id names a row only until the list changes.
            return parentPos;
        }

        @Override
        public long getChildId(int parentPos, int childPos) {
            return childPos;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Recycles the given row view when there is one, and inflates a new row only when none is
         * passed in.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_parent_v2, null);
            }
            GroupViewHolder holder = (GroupViewHolder) view.getTag(1);
            if (holder == null) {
                holder = new GroupViewHolder();
                holder.tv_title = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_title);
                holder.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
                view.setTag(holder);
            }
            Lesson lesson = mGroupArray.get(groupPosition);
            // Integer addition happens before string concatenation, so group 0 named "Intro" shows
            // as "1.Intro".
            holder.tv_title.setText(groupPosition + 1 + "." + lesson.name);
            // Arrow is at 180 degrees for a group marked collapsed and at 0 for one marked
            // expanded.
            if (!itemExpandList.get("" + groupPosition)) {
                holder.iv_arrow.setRotation(180);
            } else {
                holder.iv_arrow.setRotation(0);
            }
            return view;
        }

        /**
         * Binds a section row. The ring and the percentage come from the stored progress of the
         * section's first video only.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_child_v2, null);

            }
            ChildViewHolder holder = (ChildViewHolder) view.getTag();
            if (holder == null) {
                holder = new ChildViewHolder();
                holder.rpv_progress = (RingPercentView) view.findViewById(R.id.rpv_progress);
                holder.tv_progress = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_progress);
                holder.iv_image = (ImageView) view.findViewById(R.id.scheme_child_iv_image);
                holder.tv_title = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_title);
                holder.tv_summary = (TextView) view.findViewById(com.zalvino.xsj.R.id.tv_summary);
                holder.view_bottom_line = view.findViewById(R.id.view_bottom_line);
                holder.tv_more = view.findViewById(R.id.tv_more);

                holder.lay_more = view.findViewById(R.id.lay_more);

                view.setTag(holder);
            }

            final Lesson lesson = mGroupArray.get(groupPosition);
            final Section section = lesson.sections.get(childPosition);

            RingPercentView rpv_progress = holder.rpv_progress;
            // Recycled views keep the last section's values, so the ring and text are reset to 0
            // before the stored progress is applied.
            rpv_progress.setFirstProress(0, false);
            holder.tv_progress.setText("0%");
            final Long user_id = UserInfoPrefs.getInstance().getUserInfo().user_id;
            if ( section.video_ids != null && !section.video_ids.isEmpty() ) {
                // 保存的进度为百分比乘以10
                int percentage = (int) UserInfoPrefs.getInstance().getLastPlayPosition(user_id + String.valueOf(section.video_ids.get(0)) + "Position");
                // Turns the stored value back into a percent. For example, 730 becomes 73, and a
                // value of 0 or below shows as 0.
                percentage = percentage > 0? percentage / 10 : 0;
                holder.rpv_progress.setFirstProress(percentage, false);
                holder.tv_progress.setText(percentage + "%");
            }
            final String titleText = section.name;
            // Numbers the row by lesson and section. For example, group 1, child 2 becomes "2.3."
            // followed by the section name.
            holder.tv_title.setText(groupPosition + 1 + "." + (childPosition + 1) + "." + titleText);
            holder.tv_summary.setVisibility(View.GONE);
            holder.lay_more.setVisibility(View.GONE);

            // The divider is hidden under the last section of a lesson.
            holder.view_bottom_line.setVisibility(isLastChild ? View.GONE : View.VISIBLE);

            view.setOnClickListener(view1 -> {
                // Clicks that LastClickTime.clickNoRepeat rejects are ignored.
                if (!LastClickTime.clickNoRepeat()) {
                    return;
                }
                // Clears the shared queue of follow-on videos before either branch refills it.
                VideoStudyOutlineActivity.Companion.getMVideoInfos().clear();
                if (section.video_ids == null) {
                    return;
                }
                // A section with exactly one video plays it directly. Any other count opens the
                // video list screen instead.
                if (section.video_ids.size() == 1) {
                    // Subject 5 builds playback data from the course videos stored in
                    // UserInfoPrefs, not from the server.
                    if (mSubject == 5) {
                        VideoInfo videoInfo = new VideoInfo();
                        boolean isAdd = false;
                        for (NetCourseEntity.VideoBean videoBean : UserInfoPrefs.getInstance().getNetCourseVideoInfo()) {
                            // isAdd turns true only after the matching entry is found. The
                            // matching video becomes videoInfo, and each entry after it is added
                            // to the queue, but not the match itself.
                            if (isAdd) {
                                VideoInfo info = new VideoInfo();
                                info.id = videoBean.getId();
                                info.video_id = videoBean.getVideo_id();
                                info.video_url = videoBean.getVideo_url();
                                info.video_index = videoBean.getIndex();
                                info.video_mode = videoBean.getMode();
                                info.status = videoBean.getStatus();
                                info.video_logo = videoBean.getVideo_logo();
                                info.video_summary = videoBean.getSummary();
                                VideoStudyOutlineActivity.Companion.getMVideoInfos().add(info);
                            }
                            if (videoBean.getId() == section.video_ids.get(0).longValue()) {
                                videoInfo.id = videoBean.getId();
                                videoInfo.video_id = videoBean.getVideo_id();
                                videoInfo.video_url = videoBean.getVideo_url();
                                videoInfo.video_index = videoBean.getIndex();
                                videoInfo.video_mode = videoBean.getMode();
                                videoInfo.status = videoBean.getStatus();
                                videoInfo.video_logo = videoBean.getVideo_logo();
                                videoInfo.video_summary = videoBean.getSummary();
                                isAdd = true;
                            }
                        }
                        VideoStudyDetailActivity.Companion.intentTo(getActivity(), videoInfo);
                    } else {
                        // Other subjects fetch the video details from the server while a progress
                        // dialog is shown. Both the error and success callbacks dismiss the
                        // dialog.
                        showProgressDialog();
                        final long currrent = (long)section.video_ids.get(0);
                        // 从当前视频开始取后续所有视频
                        ArrayList<Long> mVideoIds = new ArrayList<>();
                        for (String id: mIds) {
                            // Once the current id is found, mVideoIds is no longer empty, so each
                            // later id is taken too. For example, mIds [7, 9, 12] with current 9
                            // gives [9, 12].
                            if (id.equals(String.valueOf(currrent)) || mVideoIds.size() > 0) {
                                mVideoIds.add(Long.valueOf(id));
                            }
                        }

                        ServerApi.getVideoInfoList(mVideoIds, new ApiExceptionSubscriber<List<VideoInfo>>() {
                            @Override
                            protected void onError(ApiException ex) {
                                dismissProgressDialog();
                                ToastUtil.showToast(getActivity(), ex.msg);
                            }

                            @Override
                            public void onNext(List<VideoInfo> videoInfos) {
                                dismissProgressDialog();
                                // An empty reply shows a toast and opens nothing.
                                if (videoInfos.size() == 0) {
                                    ToastUtil.showToast(getActivity(), "暂无视频数据");
                                    return;
                                }
                                VideoInfo videoInfo = null;
                                for (VideoInfo data: videoInfos) {
                                    // The clicked video becomes the one to play, and every other
                                    // returned video joins the follow-on queue in reply order. The
                                    // detail screen opens only if the clicked id appears in the
                                    // reply.
                                    if (data.id == currrent) {
                                        videoInfo = data;
                                    }else{
                                        VideoStudyOutlineActivity.Companion.getMVideoInfos().add(data);
                                    }
                                }
                                if(videoInfo != null){
                                    VideoStudyDetailActivity.Companion.intentTo(getActivity(), videoInfo);
                                }
                            }
                        });
                    }
                }else{
                    // Passes all of the section's ids, plus whether the subject is 5.
                    VideoStudyListActivity.Companion.intentTo(getActivity(), section.video_ids, mSubject == 5);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Returns 0 for a lesson whose sections list is null, which keeps getChild from being
         * asked for a child there.
         */
        public int getChildrenRealCount(int parentPos) {
            if (mGroupArray.get(parentPos).sections == null) {
                return 0;
            }
            return mGroupArray.get(parentPos).sections.size();
        }
    }
}

/*
 * Lists the lessons of one subject, read from DaoManager, as groups in an expandable list, with
 * each lesson's sections as the child rows. All groups are expanded after loading and group clicks
 * are consumed, so they stay open. A group shows only its first three sections until its "more"
 * row is tapped, which flags that group in mIsGroupShowingMoreMap and refreshes the adapter. Each
 * section row shows the percentage of its videos watched and opens the video list for that
 * section. The list is redrawn on every resume so that progress stays current.
 */
package com.zalvino.student.misc.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.lib.common.view.RingPercentView;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseFragment;
import com.zalvino.student.common.entity.Lesson;
import com.zalvino.student.common.entity.Section;
import com.zalvino.student.db.DaoManager;

import java.util.ArrayList;
import java.util.List;

public class TeachingOutlineFragment extends BaseFragment {
    private static final String ARG_SUBJECT = "arg_subject";
    /**
     * How many sections a collapsed group shows before the "more" row appears.
     */
    private static final int DEFAULT_SHOW_CHILD_ITEM_COUNT = 3;

    private MultiStateView lay_multi_state_view;
    private ExpandableListView elv_scheme;
    /**
     * Per group position, whether every section is shown. Positions are reset to false on load,
     * and SparseBooleanArray also returns false for missing keys.
     */
    private SparseBooleanArray mIsGroupShowingMoreMap = new SparseBooleanArray();
    private List<Lesson> mLessonList = new ArrayList<>();
    private TeachingOutlineExpandableListAdapter mExpandableListAdapter;
    private int mSubject = 1;


    public static TeachingOutlineFragment newInstance(int subject) {
        TeachingOutlineFragment fragment = new TeachingOutlineFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSubject = getArguments().getInt(ARG_SUBJECT, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teaching_outline, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
    }

    /**
     * Redraws rows so watched percentages reflect videos seen in the video list activity; the
     * adapter already exists because onViewCreated runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        mExpandableListAdapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        lay_multi_state_view = (MultiStateView) view.findViewById(com.zalvino.xsj.R.id.lay_multi_state_view);
        elv_scheme = (ExpandableListView) view.findViewById(com.zalvino.xsj.R.id.elv_scheme);
        mExpandableListAdapter = new TeachingOutlineExpandableListAdapter(mLessonList);
        elv_scheme.setAdapter(mExpandableListAdapter);
        // Returning true consumes group clicks, so the groups expanded in loadData cannot be
        // collapsed by the user.
        elv_scheme.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Appends this subject's lessons to the list the adapter wraps, then shows either the empty
     * state or the content. The lesson list must be filled before groups are expanded, because
     * expandGroup needs the new group count.
     */
    public void loadData() {
        mLessonList.addAll(DaoManager.getInstance().getLessonsBySubject(mSubject));
        mExpandableListAdapter.notifyDataSetChanged();
        if (mLessonList.isEmpty()) {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            lay_multi_state_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            for (int i = 0; i < mLessonList.size(); i++) {
                elv_scheme.expandGroup(i);
            }
            mIsGroupShowingMoreMap.clear();
            for (int i = 0; i < mLessonList.size(); i++) {
                mIsGroupShowingMoreMap.put(i, false);
            }
        }
    }

    class TeachingOutlineExpandableListAdapter extends BaseExpandableListAdapter {
        private List<Lesson> mGroupArray;

        public TeachingOutlineExpandableListAdapter(List<Lesson> groupArray) {
            mGroupArray = groupArray;
        }

        @Override
        public int getGroupCount() {
            return mGroupArray.size();
        }

        /**
         * Caps the visible sections at three unless the group is flagged to show more. For
         * example, 5 sections in an unflagged group give 3 rows, 2 sections give 2 rows, and once
         * the group is flagged all 5 are shown.
         */
        @Override
        public int getChildrenCount(int parentPos) {
            int realCount = getChildrenRealCount(parentPos);
            if (realCount > DEFAULT_SHOW_CHILD_ITEM_COUNT && !mIsGroupShowingMoreMap.get(parentPos)) {
                return DEFAULT_SHOW_CHILD_ITEM_COUNT;
            }
            return realCount;
        }

        @Override
        public Object getGroup(int parentPos) {
            return mGroupArray.get(parentPos);
        }

        /**
         * A lesson with null sections yields no child; getChildrenRealCount treats it as zero
         * sections, so no child rows are requested for it.
         */
        @Override
        public Object getChild(int parentPos, int childPos) {
            if (mGroupArray.get(parentPos).sections == null) {
                return null;
            }
            return mGroupArray.get(parentPos).sections.get(childPos);
        }

        @Override
        public long getGroupId(int parentPos) {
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

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_parent, null);
            }
            GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag(1);
            if (viewHolder == null) {
                viewHolder = new GroupViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(com.zalvino.xsj.R.id.tv_title);
                convertView.setTag(viewHolder);
            }
            Lesson lesson = mGroupArray.get(groupPosition);
            viewHolder.tv_title.setText((groupPosition + 1) + "." + lesson.name);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_teaching_outline_child, null);
            }
            ChildViewHolder viewHolder = (ChildViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ChildViewHolder();
                viewHolder.rpv_progress = (RingPercentView) convertView.findViewById(R.id.rpv_progress);
                viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.scheme_child_iv_image);
                viewHolder.tv_title = (TextView) convertView.findViewById(com.zalvino.xsj.R.id.tv_title);
                viewHolder.tv_summary = (TextView) convertView.findViewById(com.zalvino.xsj.R.id.tv_summary);
                viewHolder.view_bottom_line = convertView.findViewById(R.id.view_bottom_line);
                viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
                viewHolder.lay_more = convertView.findViewById(R.id.lay_more);
                convertView.setTag(viewHolder);
            }
            Lesson lesson = mGroupArray.get(groupPosition);
            // Sections are non-null here because a group with null sections reports zero children
            // and gets no child views.
            final Section section = lesson.sections.get(childPosition);
            // The ring is reset first because row views are reused; without the reset a section
            // with no videos would show the previous row's progress.
            viewHolder.rpv_progress.setFirstProress(0, false);
            if (section.video_ids != null && !section.video_ids.isEmpty()) {
                int watchedCount = 0;
                for (Long videoId : section.video_ids) {
                    if (DaoManager.getInstance().isVideoWatched(videoId)) {
                        watchedCount++;
                    }
                }
                // Integer percentage, rounded down, of the section's videos marked watched. For
                // example, 3 of 4 gives 75, and 1 of 3 gives 33.
                viewHolder.rpv_progress.setFirstProress(watchedCount * 100 / section.video_ids.size());
            }
            String titleText = section.name;
            viewHolder.tv_title.setText((groupPosition + 1) + "." + (childPosition + 1) + "." + titleText);
            // Visibility is reset on each bind because recycled rows may carry a hidden line or a
            // visible "more" row from an earlier position.
            viewHolder.tv_summary.setVisibility(View.GONE);
            viewHolder.view_bottom_line.setVisibility(View.VISIBLE);
            viewHolder.lay_more.setVisibility(View.GONE);
            // Tapping "more" flags the group as fully shown, and the refresh makes
            // getChildrenCount return the real count.
            viewHolder.lay_more.setOnClickListener(v -> {
                mIsGroupShowingMoreMap.put(groupPosition, true);
                mExpandableListAdapter.notifyDataSetChanged();
            });
            // In an expanded group the divider is dropped only under the real last section.
            if (mIsGroupShowingMoreMap.get(groupPosition)) {
                if ((getChildrenRealCount(groupPosition) - 1) == childPosition) {
                    viewHolder.view_bottom_line.setVisibility(View.GONE);
                }
            } else {
                // In a collapsed group only the last visible row is checked. If sections are
                // hidden it shows the "more" row with the remaining count, for example 5 sections
                // give "余下2条". Otherwise the row is the true last one and loses its divider.
                if ((getChildrenCount(groupPosition) - 1) == childPosition) {
                    if (getChildrenRealCount(groupPosition) > DEFAULT_SHOW_CHILD_ITEM_COUNT) {
                        viewHolder.lay_more.setVisibility(View.VISIBLE);
                        viewHolder.tv_more.setText("余下" + (getChildrenRealCount(groupPosition) - DEFAULT_SHOW_CHILD_ITEM_COUNT) + "条");
                    } else {
                        viewHolder.view_bottom_line.setVisibility(View.GONE);
                    }
                }
            }
            // Opens the video list for this section, passing its name and video ids.
            convertView.setOnClickListener(v -> {
                TeachingOutlineVideoListActivity.intentTo(getContext(), section.name, section.video_ids);
            });
            return convertView;
        }

        class GroupViewHolder {
            TextView tv_title;
        }

        class ChildViewHolder {
            ImageView iv_image;
            TextView tv_title;
            TextView tv_summary;
            RingPercentView rpv_progress;
            View view_bottom_line;
            TextView tv_more;
            View lay_more;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        /**
         * Number of sections regardless of the three-row cap; null sections count as zero.
         */
        public int getChildrenRealCount(int parentPos) {
            if (mGroupArray.get(parentPos).sections == null) {
                return 0;
            }
            return mGroupArray.get(parentPos).sections.size();
        }
    }

}

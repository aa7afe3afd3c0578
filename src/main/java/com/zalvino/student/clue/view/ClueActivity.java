/*
 * Shows a subject's clues in a single-select list and, for the picked clue or for the synthetic
 * "全部" entry at position 0, its topics and videos in tabbed lists that mark unread items. onCreate
 * restores the last subject, builds the views, then calls setSubject, which saves the subject and
 * starts updateData. updateData loads clues on a ThreadManager worker and posts them to the UI
 * thread, where the entry is prepended and onClueSelected(0) runs. onClueSelected loads topics on
 * a worker and starts a server request for videos; both attach clue and skill names and read flags
 * before posting results back. mClueDataList, mTopicList, mSelectedClue and chooseId are shared by
 * the adapters, the loaders and the click handlers.
 */
package com.zalvino.student.clue.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.clue.entity.MyBaseClue;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.common.entity.ArticleInfo;
import com.zalvino.student.common.entity.Clue;
import com.zalvino.student.common.entity.ClueState;
import com.zalvino.student.common.entity.ClueTopic;
import com.zalvino.student.common.entity.ClueVideoState;
import com.zalvino.student.common.entity.Skill;
import com.zalvino.student.common.entity.Subject;
import com.zalvino.student.common.entity.VideoInfo;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.task.TaskProgressUtils;
import com.zalvino.student.task.entity.TaskType;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索
 */
public class ClueActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the current subject's text and opens or closes the subject popup when tapped.
     */
    private TextView btn_select_subject;
    /**
     * The popup option that currently carries the check drawable; setSelectedItem clears it before
     * marking a new option, so at most one option shows the mark.
     */
    private TextView mLastSelectedItem = null;
    private PopupWindow mPopupWindow;
    private TextView tv_subject1;
    private TextView tv_subject4;
    /**
     * Reads mClueDataList directly, so adapter positions and list indices always match.
     */
    private ClueListAdapter mClueListAdapter = new ClueListAdapter();
    /**
     * After a successful load, index 0 holds the synthetic "全部" entry and real clues start at
     * index 1; loops that attach names start at 1 to skip it.
     */
    private List<Clue> mClueDataList = new ArrayList<>();
    private ArticleListAdapter mArticleListAdapter = new ArticleListAdapter();
    private TopicListAdapter mTopicListAdapter = new TopicListAdapter();
    private VideoListAdapter mVideoListAdapter = new VideoListAdapter();
    private RecyclerView rv_articles;
    private RecyclerView rv_clues;
    private RecyclerView rv_topics;
    private RecyclerView rv_videos;
    private TextView tv_item_count;
    private TextView tv_tab_articles;
    private TextView tv_tab_topics;
    private TextView tv_tab_videos;
    private TextView tv_privilege_state;
    /**
     * Filled from a worker result on the UI thread; each topic row's click handler passes this
     * whole list on to ClueTopicListActivity.
     */
    private List<Topic> mTopicList = new ArrayList<>();
    /**
     * Refilled from the database on every onClueSelected call; the worker gets a copy, not this
     * list.
     */
    private List<ClueTopic> clueTopicList = new ArrayList<>();
    /**
     * Shown instead of the content area when the subject has no clues.
     */
    private LinearLayout layoutEmpty;
    /**
     * Content area; updateData shows it before every load and hides it again if nothing is found.
     */
    private LinearLayout layoutOnEmpty;

    // 所选科目
    private int mSelectedSubject = -1;
    /**
     * Null while the "全部" entry is chosen; the clue list's select listener sets it before
     * onClueSelected reads it.
     */
    private Clue mSelectedClue = null;
    /**
     * Id of the active tab; the async loaders rewrite the item count label only when their own tab
     * matches. Topics is the starting tab.
     */
    private int chooseId = R.id.tv_tab_topics;


    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, ClueActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue);

        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        // The subject is read before the views exist, but it is applied only after initView.
        mSelectedSubject = UserInfoPrefs.getInstance().getLastSelectedSubject();
        initView();
        // Must follow initView, because setSubject writes to btn_select_subject and to the popup
        // options made in initPopupWindow; it also starts the first data load.
        setSubject(mSelectedSubject);

        // Runs on every creation of the screen, with the clue task type.
        TaskProgressUtils.getInstance().checkTaskUpdateProgress(TaskType.CLUE);
    }


    private void initView() {
        layoutOnEmpty = findViewById(R.id.ll_no_empty);
        layoutEmpty = findViewById(R.id.ll_empty);
        // This id comes from a different R class than most views here, so layout ids must be kept
        // in step with both.
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(this);
        btn_select_subject = findViewById(R.id.btn_select_subject);
        btn_select_subject.setOnClickListener(this);
        // Creates tv_subject1 and tv_subject4, which setSubject touches, so it has to run before
        // the first setSubject call.
        initPopupWindow();

        rv_clues = findViewById(R.id.rv_clues);
        // Single select with deselect turned off means exactly one clue row stays highlighted;
        // position 0 is preselected so "全部" is marked before any data arrives.
        mClueListAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        mClueListAdapter.setCanCancelSeleceted(false);
        mClueListAdapter.setSelected(false, 0);
        // On selection, position 0 clears mSelectedClue; any other position marks that clue read
        // in memory and stores a ClueState with its id. Both branches then reload the tabs through
        // onClueSelected. A deselect event returns false and changes nothing.
        mClueListAdapter.setOnItemSingleSelectListener((itemPosition, isSelected) -> {
            if (isSelected) {
                if (itemPosition == 0) {
                    mSelectedClue = null;
                } else {
                    // The index can be used on mClueDataList directly, because the adapter draws
                    // from this same list.
                    mSelectedClue = mClueDataList.get(itemPosition);
                    mSelectedClue.setIsClick(true);
                    ClueState clueState = new ClueState();
                    clueState.setClueId(mSelectedClue.getId());
                    // Stored so that updateData's next pass sets isClick again for this clue after
                    // a reload.
                    DaoManager.getInstance().updateClueClickState(clueState);
                }
                return onClueSelected(itemPosition);
            }
            return false;
        });
        rv_clues.setAdapter(mClueListAdapter);

        tv_item_count = findViewById(R.id.tv_item_count);
        tv_tab_articles = findViewById(R.id.tv_tab_articles);
        tv_tab_topics = findViewById(R.id.tv_tab_topics);
        tv_tab_videos = findViewById(R.id.tv_tab_videos);
        tv_tab_articles.setOnClickListener(this);
        tv_tab_topics.setOnClickListener(this);
        tv_tab_videos.setOnClickListener(this);

        rv_articles = findViewById(R.id.rv_articles);
        rv_articles.setAdapter(mArticleListAdapter);

        rv_topics = findViewById(R.id.rv_topics);
        rv_topics.setAdapter(mTopicListAdapter);

        rv_videos = findViewById(com.zalvino.xsj.R.id.rv_videos);
        rv_videos.setAdapter(mVideoListAdapter);

        // 特权信息
        tv_privilege_state = findViewById(R.id.tv_privilege_state);
        // Read once while the views are built; the label is not updated again while the screen is
        // open.
        if (UserInfoPrefs.getInstance().getStudyPrivilegeState()) {
            tv_privilege_state.setVisibility(View.VISIBLE);
        } else {
            tv_privilege_state.setVisibility(View.GONE);
        }
    }

    private void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_select_subject_white, null, false);
        // 140dp wide, with the height wrapping the options.
        mPopupWindow = new PopupWindow(popupWindowView, AppUtil.dp2px(this, 140), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, the popup closes on a touch outside it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Every way the popup closes ends by setting the window background alpha back to 1.0.
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        // Touches that no option consumes reach this listener and close the popup. Returning false
        // leaves the event unconsumed.
        popupWindowView.setOnTouchListener((v, event) -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            return false;
        });

        tv_subject1 = popupWindowView.findViewById(com.zalvino.xsj.R.id.tv_subject1);
        tv_subject1.setOnClickListener(this);
        tv_subject4 = popupWindowView.findViewById(R.id.tv_subject4);
        tv_subject4.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zalvino.xsj.R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_select_subject:
                showMenu(v);
                break;
            // The progress dialog is closed later by whichever path updateData finishes on.
            // Choosing the subject that is already active still reloads everything.
            case com.zalvino.xsj.R.id.tv_subject1:
                showProgressDialog("科目切换中...");
                setSubject(1);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_subject4:
                showProgressDialog("科目切换中...");
                setSubject(4);
                mPopupWindow.dismiss();
                break;
            // The three tab cases differ only in which tab and list are active. Each one records
            // chooseId, so later async results know whether to touch the count label. The count
            // comes from the adapter's current size: if 12 articles are loaded, item_count is
            // formatted with "12".
            case R.id.tv_tab_articles:
                chooseId = R.id.tv_tab_articles;
                setTabSelected(tv_tab_articles, true);
                setTabSelected(tv_tab_topics, false);
                setTabSelected(tv_tab_videos, false);
                rv_articles.setVisibility(View.VISIBLE);
                rv_topics.setVisibility(View.GONE);
                rv_videos.setVisibility(View.GONE);
                String articles = getString(R.string.item_count, String.valueOf(rv_articles.getAdapter().getItemCount()));
                tv_item_count.setText(articles);
                break;
            case R.id.tv_tab_topics:
                chooseId = R.id.tv_tab_topics;
                setTabSelected(tv_tab_articles, false);
                setTabSelected(tv_tab_topics, true);
                setTabSelected(tv_tab_videos, false);
                rv_articles.setVisibility(View.GONE);
                rv_topics.setVisibility(View.VISIBLE);
                rv_videos.setVisibility(View.GONE);
                String topics = getString(R.string.item_count, String.valueOf(rv_topics.getAdapter().getItemCount()));
                tv_item_count.setText(topics);
                break;
            case R.id.tv_tab_videos:
                chooseId = R.id.tv_tab_videos;
                setTabSelected(tv_tab_articles, false);
                setTabSelected(tv_tab_topics, false);
                setTabSelected(tv_tab_videos, true);
                rv_articles.setVisibility(View.GONE);
                rv_topics.setVisibility(View.GONE);
                rv_videos.setVisibility(View.VISIBLE);
                String videos = getString(R.string.item_count, String.valueOf(rv_videos.getAdapter().getItemCount()));
                tv_item_count.setText(videos);
                break;
            default:
                break;
        }
    }

    private void showMenu(View v) {
        boolean showing = mPopupWindow.isShowing();
        if (!showing) {
            // Drops below the anchor, shifted 60dp left and 2dp up; a second tap while showing
            // closes it.
            mPopupWindow.showAsDropDown(v, AppUtil.dp2px(v.getContext(), -60),
                    AppUtil.dp2px(v.getContext(), -2));
        } else {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 设置当前科目
     *
     * @param subject 科目类型，参考 {@link Subject}.
     */
    private void setSubject(int subject) {
        // Stored before updateData runs, because the worker reads this field when it executes.
        mSelectedSubject = subject;
        btn_select_subject.setText(Subject.getSubjectText(subject));
        // Only 1 and 4 have popup options. Any other value, such as -1, leaves the option
        // highlights alone but is still saved and loaded.
        switch (subject) {
            case 1:
                setSelectedItem(tv_subject1);
                tv_subject1.setSelected(true);
                tv_subject4.setSelected(false);
                break;
            case 4:
                setSelectedItem(tv_subject4);
                tv_subject1.setSelected(false);
                tv_subject4.setSelected(true);
                break;
        }
        // Saved before loading, so the next onCreate reopens on this subject even if the load
        // finds nothing.
        UserInfoPrefs.getInstance().saveLastSelectedSubject(mSelectedSubject);
        updateData();
    }

    private void setSelectedItem(TextView textView) {
        // Removes the mark and selected state from the previous option so only the new one shows
        // them.
        if (mLastSelectedItem != null) {
            mLastSelectedItem.setSelected(false);
            mLastSelectedItem.setCompoundDrawables(null, null, null, null);
        }
        Drawable drawableRight = textView.getContext().getResources().getDrawable(R.drawable.selector_icon_transparent_right_purple);
        // Bounds must be set by hand, because setCompoundDrawables draws with the bounds it is
        // given. Here they are 14dp by 14dp.
        if (drawableRight != null) {
            drawableRight.setBounds(
                    0, 0,
                    AppUtil.dp2px(textView.getContext(), 14),
                    AppUtil.dp2px(textView.getContext(), 14)
            );
        }
        textView.setCompoundDrawables(null, null, drawableRight, null);
        textView.setSelected(true);
        mLastSelectedItem = textView;
    }

    private void setTabSelected(TextView textView, boolean isSelected) {
        if (isSelected) {
            // The active tab gets 18sp text and a 40dp by 3dp underline drawn as its bottom
            // drawable; inactive tabs go back to 14sp with no drawable.
            textView.setTextSize(18);
            Drawable drawable = getResources().getDrawable(R.drawable.shape_semicircle_line_purple);
            drawable.setBounds(0, 0, AppUtil.dp2px(this, 40), AppUtil.dp2px(this, 3));
            textView.setCompoundDrawables(null, null, null, drawable);
        } else {
            textView.setTextSize(14);
            textView.setCompoundDrawables(null, null, null, null);
        }
    }


    private void updateData() {
        // Shows the content area up front; the empty branches below swap it back when nothing is
        // found.
        layoutOnEmpty.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
        // Database reads run on a ThreadManager worker. Every view or mClueDataList change is
        // posted back with runOnUiThread, because the adapter reads that list on the UI thread.
        ThreadManager.getInstance().execute(() -> {
            List<Long> clueIdList = new ArrayList<>();
            List<Clue> clueList;
            // 是否是特权用户
            boolean isPrivilege = UserInfoPrefs.getInstance().getStudyPrivilegeState();
            // Privileged users see every clue of the subject. Others see only the clues whose ids
            // are in the MyBaseClue stored for that subject: stored ids "3" and "7" give
            // clueIdList [3, 7], which goes to getCluesByIds.
            if (isPrivilege) {
                clueList = DaoManager.getInstance().getCluesBySubject(mSelectedSubject);
            } else {
                MyBaseClue myBaseClue = UserInfoPrefs.getInstance().getMyBaseClue(mSelectedSubject);
                if (myBaseClue != null && myBaseClue.clues != null) {
                    for (MyBaseClue.Clues myClue : myBaseClue.clues) {
                        clueIdList.add(Long.valueOf(myClue.id));
                    }
                }
                // With no stored ids, the load stops before touching mClueDataList. Earlier rows
                // stay in the adapter but are hidden by the empty layout.
                if (clueIdList.size() == 0) {
                    runOnUiThread(() -> {
                        layoutOnEmpty.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.VISIBLE);
                        dismissProgressDialog();
                    });
                    return;
                }
                clueList = DaoManager.getInstance().getCluesByIds(clueIdList);
            }
            // Sets isClick on each clue whose id appears in a stored ClueState. This compares
            // every state with every clue.
            List<ClueState> clueStateList = DaoManager.getInstance().getAllClueClickList();
            for (int i = 0; i < clueStateList.size(); i++) {
                for (int j = 0; j < clueList.size(); j++) {
                    Clue clue = clueList.get(j);
                    if (clue != null && clueStateList.get(i).clueId == clue.id) {
                        clue.setIsClick(true);
                    }
                }
            }
            // Clears the list on the UI thread so the adapter and mClueDataList stay consistent
            // before the empty layout is shown.
            if (clueList.size() == 0) {
                runOnUiThread(() -> {
                    mClueDataList.clear();
                    mClueListAdapter.notifyDataSetChanged();
                    layoutOnEmpty.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                    dismissProgressDialog();
                });
                return;
            }

            // 扩展全部类型
            Clue clue = new Clue();
            clue.setName("全部");

            // Rebuilds the list as [全部, clue1, clue2, …], re-marks position 0 as selected and
            // loads the combined topics and videos. Because mSelectedClue is not cleared here, it
            // may still point at a clue from the previous load.
            runOnUiThread(() -> {
                mClueDataList.clear();
                mClueDataList.addAll(clueList);
                mClueDataList.add(0, clue);
                mClueListAdapter.notifyDataSetChanged();
                if (!mClueDataList.isEmpty()) {
                    mClueListAdapter.setSelected(false, 0);
                }
                dismissProgressDialog();
                onClueSelected(0);
            });
        });
    }

    private boolean onClueSelected(int position) {
        // The label is emptied now and refilled by the topic or video loader, whichever matches
        // the active tab.
        tv_item_count.setText("");
        showProgressDialog();

        // Clearing all three lists first means no rows from the previous clue show while the new
        // data loads.
        mArticleListAdapter.clear();
        mTopicListAdapter.clear();
        mVideoListAdapter.clear();

        // 是否选择全部，选择非全部，新知识点
        if (position != 0) {
            if (mSelectedClue == null) {
                dismissProgressDialog();
                return true;
            } else if (mSelectedClue.skill_id < 0) {
                dismissProgressDialog();
                return true;
            }
        }
        // Videos load on their own server path, in parallel with the topic worker below.
        getVideoInfoListByServer(position);
        clueTopicList.clear();
        // Topic read states are fetched on the calling thread. The worker receives copied lists so
        // that later changes to the fields do not alter them mid-loop, but the Clue objects
        // themselves are shared.
        clueTopicList.addAll(DaoManager.getInstance().getAllClueTopicList());
        List<ClueTopic> clueTopicStates = new ArrayList<>(clueTopicList);
        List<Clue> clueDataList = new ArrayList<>(mClueDataList);

        ThreadManager.getInstance().execute(() -> {
            List<Topic> topicList = new ArrayList<>();
            List<Long> topicIdList = new ArrayList<>();
            // For "全部", topic ids are gathered from every entry, with null lists skipped, and
            // fetched in one query. Each real clue then stamps its name, and its skill name when
            // skill_id >= 0, on the topics it lists. A topic listed by two clues keeps the later
            // clue's names: if A lists [5, 6] and B lists [6], topic 6 shows B.
            if (position == 0) {
                for (Clue clue : clueDataList) {
                    if (clue.getTopic_ids() != null) {
                        topicIdList.addAll(clue.getTopic_ids());
                    }
                }
                topicList.addAll(DaoManager.getInstance().getTopicByIds(topicIdList));
                for (int i = 1; i < clueDataList.size(); i++) {
                    List<Long> idList = clueDataList.get(i).topic_ids;
                    if (idList != null) {
                        for (int j = 0; j < topicList.size(); j++) {
                            if (idList.contains(topicList.get(j).id)) {
                                topicList.get(j).clueName = clueDataList.get(i).name;
                                if (clueDataList.get(i).skill_id >= 0) {
                                    Skill skill = DaoManager.getInstance().getSkillById(clueDataList.get(i).skill_id);
                                    if (skill != null) {
                                        topicList.get(j).skillName = skill.name;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // For one clue, all of its topics get that clue's name, and its skill name when
                // one is found.
                if (mSelectedClue != null && mSelectedClue.topic_ids != null) {
                    topicList.addAll(DaoManager.getInstance().getTopicByIds(mSelectedClue.topic_ids));
                    for (int j = 0; j < topicList.size(); j++) {
                        topicList.get(j).clueName = mSelectedClue.name;
                        if (mSelectedClue.skill_id >= 0) {
                            Skill skill = DaoManager.getInstance().getSkillById(mSelectedClue.skill_id);
                            if (skill != null) {
                                topicList.get(j).skillName = skill.name;
                            }
                        }
                    }
                }
            }

            // Marks a topic read when any stored ClueTopic has its id.
            for (int i = 0; i < clueTopicStates.size(); i++) {
                for (int j = 0; j < topicList.size(); j++) {
                    Topic topic = topicList.get(j);
                    if (topic != null && clueTopicStates.get(i).topicId == topic.id) {
                        topic.setClick(true);
                    }
                }
            }

            // mTopicList is the topic adapter's backing list. It is refilled and the adapter is
            // notified on the UI thread.
            runOnUiThread(() -> {
                mTopicList.clear();
                mTopicList.addAll(topicList);
                mTopicListAdapter.notifyDataSetChanged();
                dismissProgressDialog();
                // Updates the count only when the topics tab is active, so a later result never
                // overwrites another tab's count.
                if (chooseId == R.id.tv_tab_topics) {
                    String topics = getString(R.string.item_count,
                            String.valueOf(rv_topics.getAdapter().getItemCount()));
                    tv_item_count.setText(topics);
                }
            });
        });

        // Returns true on every path, including the early returns above.
        return true;
    }

    private void getArticleInfoList(int position) {
        mArticleListAdapter.clear();
        // Clears the article list and returns early when the clue has no image ids.
        if (mSelectedClue == null || mSelectedClue.image_ids == null || mSelectedClue.image_ids.isEmpty()) {
            return;
        }
    }


    private void getVideoInfoListByServer(int position) {
        mVideoListAdapter.clear();
        List<Long> videoIdList = new ArrayList<>();
        // For "全部", video ids come from every entry in mClueDataList. For a single clue, an empty
        // or missing video_ids list returns early with no request, which leaves the video tab
        // empty.
        if (position == 0) {
            for (Clue clue : mClueDataList) {
                if (clue.getVideo_ids() != null) {
                    videoIdList.addAll(clue.getVideo_ids());
                }
            }
        } else {
            if (mSelectedClue == null || mSelectedClue.video_ids == null || mSelectedClue.video_ids.isEmpty()) {
                return;
            }
        }

        // onNext and onError both end in assembleVideoInfo, so the list is filled either from the
        // server or from the local store.
        ServerApi.getVideoInfoList(position == 0 ? videoIdList : mSelectedClue.video_ids, new SimpleErrorSubscriber<List<VideoInfo>>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                List<VideoInfo> videoInfos = new ArrayList<>();
                // The fallback for "全部" is every stored clue video, not only the ids gathered
                // above. For a single clue it is the stored videos with that clue's ids.
                if (position == 0) {
                    videoInfos.addAll(DaoManager.getInstance().getAllClueVideoList());
                } else {
                    if (mSelectedClue != null)
                        videoInfos.addAll(DaoManager.getInstance().getClueVideoListByIds(mSelectedClue.video_ids));
                }
                assembleVideoInfo(videoInfos);
            }

            @Override
            public void onNext(List<VideoInfo> videoInfos) {
                assembleVideoInfo(videoInfos);
            }
        });
    }

    private void assembleVideoInfo(List<VideoInfo> videoInfos) {
        // The entry list is copied now; the worker only reads the copy.
        List<Clue> clueDataList = new ArrayList<>(mClueDataList);
        ThreadManager.getInstance().execute(() -> {
            // A null result does nothing at all, so the video list stays as onClueSelected cleared
            // it.
            if (videoInfos != null) {
                // Starting at index 1 skips "全部". Each real clue stamps its name, and its skill
                // name when skill_id >= 0, on the videos it lists, and the last matching clue
                // wins.
                for (int i = 1; i < clueDataList.size(); i++) {
                    List<Long> idList = clueDataList.get(i).video_ids;
                    if (idList != null) {
                        for (int j = 0; j < videoInfos.size(); j++) {
                            if (idList.contains(videoInfos.get(j).id)) {
                                videoInfos.get(j).clueName = clueDataList.get(i).name;
                                if (clueDataList.get(i).skill_id >= 0) {
                                    Skill skill = DaoManager.getInstance().getSkillById(clueDataList.get(i).skill_id);
                                    if (skill != null) {
                                        videoInfos.get(j).skillName = skill.name;
                                    }
                                }
                            }
                        }
                    }
                }

                // Sets isClick on videos whose id appears in a stored ClueVideoState.
                List<ClueVideoState> clueVideoStateList = DaoManager.getInstance().getAllClueVideoClickList();
                for (int i = 0; i < clueVideoStateList.size(); i++) {
                    for (int j = 0; j < videoInfos.size(); j++) {
                        VideoInfo videoInfo = videoInfos.get(j);
                        if (videoInfo != null && clueVideoStateList.get(i).videoId == videoInfo.id) {
                            videoInfo.setIsClick(true);
                        }
                    }
                }

                // Writes the decorated list through DaoManager, the same manager onError reads its
                // fallback videos from.
                DaoManager.getInstance().saveClueVideoInfo(videoInfos);

                runOnUiThread(() -> {
                    // Replaces the rows instead of appending. Clear and addAll each notify the
                    // adapter.
                    mVideoListAdapter.clear();
                    mVideoListAdapter.addAll(videoInfos);
                    if (chooseId == R.id.tv_tab_videos) {
                        String topics = getString(R.string.item_count,
                                String.valueOf(rv_videos.getAdapter().getItemCount()));
                        tv_item_count.setText(topics);
                    }
                });
            }
        });
    }


    /**
     * 视频列表适配器
     */
    public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The video rows' own list. Every mutator calls notifyDataSetChanged, so callers need not
         * refresh.
         */
        private List<VideoInfo> mDataList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(VideoViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((VideoViewHolder) holder).setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void add(VideoInfo data) {
            mDataList.add(data);
            notifyDataSetChanged();
        }

        public void addAll(List<VideoInfo> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 资源的视频样式
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue_video;

        private ImageView iv_cover;
        private TextView tv_summary;
        private TextView tv_skill_name;
        private TextView tv_clue_name;
        private ImageView iv_not_read;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_summary = itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
            tv_clue_name = itemView.findViewById(R.id.tv_clue_name);
            tv_skill_name = itemView.findViewById(R.id.tv_skill_name);
            iv_not_read = itemView.findViewById(R.id.iv_not_read);
        }

        public void setData(VideoInfo data) {
            if (data == null) return;
            // The unread dot stays visible until the item's isClick flag is set.
            iv_not_read.setVisibility(data.isClick ? View.INVISIBLE : View.VISIBLE);
            GlideHelper.loadRoundRectView(itemView.getContext(), data.video_logo,
                    iv_cover, 5, R.drawable.img_default_video_rounded_5);
            TextViewUtils.setTextOrEmpty(tv_summary, data.video_summary);
            TextViewUtils.setTextOrEmpty(tv_clue_name, data.clueName);
            // The first tap stores a ClueVideoState so the item stays read after a reload, and
            // later taps skip the write. The tap then opens the detail screen with the clue and
            // skill names, and refreshes the list to hide the dot.
            itemView.setOnClickListener(v -> {
                if (data.isClick == false) {
                    ClueVideoState clueVideoState = new ClueVideoState();
                    clueVideoState.setVideoId(data.id);
                    DaoManager.getInstance().updateVideoClickState(clueVideoState);
                }
                data.isClick = true;
                ClueVideoDetailActivity.intentTo(itemView.getContext(), data, data.clueName, data.skillName);
                mVideoListAdapter.notifyDataSetChanged();
            });
            TextViewUtils.setTextOrEmpty(tv_skill_name, data.skillName);
        }


    }

    /**
     * 话题列表适配器
     */
    public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TopicViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(TopicViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TopicViewHolder) holder).setData(mTopicList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mTopicList.size();
        }

        public void add(Topic data) {
            mTopicList.add(data);
            notifyDataSetChanged();
        }

        public void addAll(List<Topic> dataList) {
            mTopicList.addAll(dataList);
            notifyDataSetChanged();
        }

        /**
         * Empties the activity's mTopicList itself, which onClueSelected relies on to clear old
         * topics.
         */
        public void clear() {
            mTopicList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 资源的话题样式
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue_topic;

        private TextView tv_question_type;
        private TextView tv_content;
        private TextView tv_skill_name;
        private TextView tv_clue_name;
        private ImageView iv_not_read;

        public TopicViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_clue_name = itemView.findViewById(R.id.tv_clue_name);
            tv_question_type = itemView.findViewById(R.id.tv_question_type);
            tv_skill_name = itemView.findViewById(R.id.tv_skill_name);
            iv_not_read = itemView.findViewById(R.id.iv_not_read);
        }

        public void setData(Topic data, int position) {
            if (data == null) return;

            iv_not_read.setVisibility(data.isClick ? View.INVISIBLE : View.VISIBLE);
            TextViewUtils.setTextOrEmpty(tv_question_type, data.topic_type.text);
            String str = "　　　" + (position + 1) + ". " + data.content;
            TextViewUtils.setTextOrEmpty(tv_content, str);
            TextViewUtils.setTextOrEmpty(tv_clue_name, data.clueName);
            TextViewUtils.setTextOrEmpty(tv_skill_name, data.skillName);

            // Stores the read state only on the first tap, then opens the topic list screen with
            // the whole mTopicList and the tapped index, and refreshes the rows.
            itemView.setOnClickListener(v -> {
                if (data.isClick == false) {
                    ClueTopic clueTopic = new ClueTopic();
                    clueTopic.topicId = data.id;
                    clueTopic.isClick = true;
                    DaoManager.getInstance().updateClueTopicClickState(clueTopic);
                }
                data.isClick = true;
                ClueTopicListActivity.intentTo(itemView.getContext(),
                        data.clueName, data.skillName, mTopicList, position);
                mTopicListAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * 资源列表适配器
     */
    private class ClueListAdapter extends EasyAdapter<ClueViewHolder> {

        @NonNull
        @Override
        public ClueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ClueViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ClueViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void whenBindViewHolder(ClueViewHolder holder, int position) {
            // getSingleSelected gives the highlighted position, which setData compares with this
            // row's position.
            holder.setData(getSingleSelected(), mClueDataList.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mClueDataList.size();
        }

    }

    /**
     * 资源样式
     */
    private class ClueViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue;

        private TextView tv_clue_name;
        private TextView tv_skill_name;
        private ImageView iv_not_read;

        public ClueViewHolder(View itemView) {
            super(itemView);
            tv_clue_name = itemView.findViewById(R.id.tv_clue_name);
            tv_skill_name = itemView.findViewById(R.id.tv_skill_name);
            iv_not_read = itemView.findViewById(R.id.iv_not_read);
        }

        public void setData(int itemPosition, Clue data, int position) {
            if (data == null) return;

            // The "全部" row shows only its name. Its dot stays visible while any real clue is
            // unread: with three clues and one unread, the dot shows. With no real clues the loop
            // is skipped and the dot is hidden.
            if (position == 0) {
                boolean clueClickAll = true;
                for (int i = 1; i < mClueDataList.size(); i++) {
                    if (mClueDataList.get(i).isClick == false) {
                        clueClickAll = false;
                        break;
                    }
                }
                TextViewUtils.setTextOrEmpty(tv_clue_name, data.name);
                iv_not_read.setVisibility(clueClickAll ? View.INVISIBLE : View.VISIBLE);
            } else {
                // A real clue's label counts its topic ids plus its video ids, with null lists
                // counted as 0: 4 topics and 2 videos give "Name(6)".
                int topicSize = data.getTopic_ids() == null ? 0 : data.getTopic_ids().size();
                int videoSize = data.getVideo_ids() == null ? 0 : data.getVideo_ids().size();

                int resourceCount = topicSize + videoSize;
                TextViewUtils.setTextOrEmpty(tv_clue_name, data.name + "(" + resourceCount + ")");
                iv_not_read.setVisibility(data.isClick ? View.INVISIBLE : View.VISIBLE);
            }
            // The highlighted row gets white text and every other row gets gray_33.
            if (itemPosition == position) {
                tv_clue_name.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_clue_name.setTextColor(getResources().getColor(R.color.gray_33));
            }
        }

    }

    /**
     * 话题文章列表适配器
     */
    public class ArticleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The article rows' own list; it follows the same notify-on-every-change pattern as the
         * video adapter.
         */
        private List<ArticleInfo> mDataList = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ArticleViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ArticleViewHolder.ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((ArticleViewHolder) holder).setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void add(ArticleInfo data) {
            mDataList.add(data);
            notifyDataSetChanged();
        }

        public void addAll(List<ArticleInfo> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }

    }

    /**
     * 资源的文章样式
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_clue_article;

        private ImageView iv_thumbnail;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_clue_name;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tv_title = itemView.findViewById(com.zalvino.xsj.R.id.tv_title);
            tv_summary = itemView.findViewById(com.zalvino.xsj.R.id.tv_summary);
            tv_clue_name = itemView.findViewById(R.id.tv_clue_name);
        }

        public void setData(ArticleInfo data) {
            if (data == null) return;
            GlideHelper.loadIntoView(itemView.getContext(), data.image,
                    iv_thumbnail, R.drawable.img_default_image);
            TextViewUtils.setTextOrEmpty(tv_title, data.title);
            TextViewUtils.setTextOrEmpty(tv_summary, data.summary);
            // The source line is the currently selected clue's name after a dash prefix, not a
            // value from the article.
            TextViewUtils.setTextOrEmpty(tv_clue_name, "——" + mSelectedClue.name);

            // A tap opens the article detail screen with this item.
            itemView.setOnClickListener(v -> {
                ClueArticleDetailActivity.intentTo(itemView.getContext(), data);
            });
        }


    }


}

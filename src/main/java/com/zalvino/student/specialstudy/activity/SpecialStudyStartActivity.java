/*
 * Lists the special-study categories for the currently selected subject and opens a practice
 * screen for the one the user taps. On every resume, the list is rebuilt from a stored category
 * list and the local database: a worker thread queries topics and study records, and the adapter
 * is attached back on the UI thread. Tapping an item loads that category's topics and records into
 * the shared collections on App before starting TrainSpecialStudyTopicActivity. Tapping the
 * subject label flips the stored subject between the two values and reloads.
 */
package com.zalvino.student.specialstudy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.api.data.study.SpecialTopicStudyTypeEntity;
import com.zalvino.student.app.App;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerView;
import com.zalvino.student.carfeel.xrecyclerview.XRecyclerViewTool;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.db.DaoManager;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.specialstudy.adapter.SpecialStudyStartAdapter;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyEntity;
import com.zalvino.student.specialstudy.entity.SpecialTopicStudyTakeEntity;
import com.zalvino.student.topic.entity.Topic;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.student.utils.ThreadManager;
import com.zalvino.xsj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialStudyStartActivity extends BaseActivity {


    @BindView(R.id.xry)
    XRecyclerView xry;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SpecialStudyStartActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.tv_subject)
    TextView tv_subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvino.student.R.layout.activity_special_study_topic);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        ButterKnife.bind(this);
        // The progress dialog opened here is closed by the first load in onResume once the adapter
        // has been attached.
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the adapter, so counts reflect any practice done in
        // the screen just left.
        initLoadTopicData();
    }

    /**
     * Subject value 1 picks the first label, and any other stored value picks the second. Without
     * a stored category list there is nothing to show, so the screen closes after a toast.
     */
    private void initLoadTopicData() {
        tv_subject.setText(UserInfoPrefs.getInstance().getLastSelectedSubject() == 1 ? "科目一" : "科目四");
        XRecyclerViewTool.initNoScroll(this, xry, false, false, false, 2);
        // Created on the UI thread but filled only on the worker thread, before the adapter that
        // reads it is built.
        HashMap<Integer, List<SpecialTopicStudyTakeEntity>> takeEntityHashMap = new HashMap<>();
        if (UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity() == null) {
            ToastUtil.showToast(this, "加载数据失败，请稍后重试～");
            finish();
            return;
        }
        ArrayList<SpecialTopicStudyTypeEntity.Deatil> details = UserInfoPrefs.getInstance().getSpecialTopicStudyTypeEntity().details;
        ThreadManager.getInstance().execute(() -> {
            long time=System.currentTimeMillis();
            Log.e("开始", "" + time);
            HashMap<Integer, List<SpecialTopicStudyEntity>> allStudyTopic = DaoManager.getInstance().getAllStudyTopic();
            ArrayList<String> mIndexList = new ArrayList<>();
            for (SpecialTopicStudyTypeEntity.Deatil deatil : details) {
                // Category values are numeric strings, so a non-numeric value would throw here. A
                // value of 0, or one with no topics in the database, is skipped. mIndexList keeps
                // the stored order of the kept values, so adapter position n maps to
                // mIndexList.get(n).
                if (Long.valueOf(deatil.getValue()) != 0 && allStudyTopic.containsKey(Integer.valueOf(deatil.getValue()))) {
                    mIndexList.add(deatil.getValue());
                    takeEntityHashMap.put(Integer.valueOf(deatil.getValue()), DaoManager.getInstance().getAllSpecialStudyTake(Integer.valueOf(deatil.getValue())));
                }

            }
            SpecialStudyStartAdapter specialStudyStartAdapter = new SpecialStudyStartAdapter(allStudyTopic,takeEntityHashMap, mIndexList, this);
            // The shared App collections are cleared first, so an empty category also leaves no
            // stale topics from an earlier pick.
            specialStudyStartAdapter.setItemclickListener((position, mList, name) -> {
                App.mTopicList.clear();
                App.allSpecialStudyTake.clear();
                if (mList.size() == 0) {
                    ToastUtil.showToast(this, "当前专项分类暂无练习题~");
                    return;
                }
                showProgressDialog("努力加载" + name + "数据中...");
                // The records and topics for the chosen category replace the shared App data that
                // the next screen works on. If no topics come back, the toast fires and nothing is
                // started.
                HashMap<Integer, SpecialTopicStudyTakeEntity> allSpecialStudyTake = DaoManager.getInstance().getAllSpecialStudyTake(mList);
                ArrayList<Topic> mTopicList = DaoManager.getInstance().getAllSpecialStudyTakeTopic(mList);
                App.mTopicList.addAll(mTopicList);
                App.allSpecialStudyTake.putAll(allSpecialStudyTake);
                dismissProgressDialog();
                if (App.mTopicList.size() == 0) {
                    ToastUtil.showToast(this, "加载练习题异常，请退出重试~");
                    return;
                }

                // The category id is recovered from the tapped position through mIndexList. For
                // example, position 2 opens the third kept category value.
                TrainSpecialStudyTopicActivity.start(this, name, Integer.valueOf(mIndexList.get(position)));

            });

            // The adapter is built off the main thread but attached here, because views may only
            // be touched on the UI thread. The log reports the elapsed milliseconds since the
            // worker started.
            runOnUiThread(() -> {
                xry.setAdapter(specialStudyStartAdapter);
                dismissProgressDialog();
                Log.e("结束", "" + (System.currentTimeMillis() - time));
            });

        });


    }

    @OnClick({R.id.btn_back, R.id.tv_subject})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_subject:
                // The subject toggles between 1 and 4: a stored 1 becomes 4 and any other value
                // becomes 1, and the list is then reloaded for the new subject.
                UserInfoPrefs.getInstance().saveLastSelectedSubject(UserInfoPrefs.getInstance().getLastSelectedSubject() == 1 ? 4 : 1);
                initLoadTopicData();
                break;
        }
    }

}

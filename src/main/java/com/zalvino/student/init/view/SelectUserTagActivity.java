/*
 * Lets the user choose one tag from a fixed list of six labels, shown as a wrapping flexbox grid.
 * Pressing next stores the tag in the static sSelectedTag and opens
 * SelectSubjectAndExamTimeActivity while leaving this screen open. Creating the screen pads the
 * header below the status bar on KitKat and later, and closes any login screens still open. The
 * back key must be pressed twice within 2000 ms to end the process.
 */
package com.zalvino.student.init.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.adapter.EasyAdapter;
import com.zalvino.lib.common.utils.AppMaintenance;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.login.view.InputAuthCodeActivity;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.login.view.InputPhoneNumActivity;
import com.zalvino.student.login.view.WechatAuthActivity;
import com.zalvino.student.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectUserTagActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the last confirmed tag for other classes to read; null until next is pressed with a
     * valid selection, and lost when the process ends.
     */
    public static String sSelectedTag = null;

    private RecyclerView rv_tags;
    private TagAdapter mTagAdapter = new TagAdapter();
    private List<String> mTagData = new ArrayList<>();

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, SelectUserTagActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user_tag);
        // From KitKat on, the header's top is padded by the status bar height so its content
        // starts below the bar. The id comes from com.zalvino.xsj.R, not this app's R.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout llHeader = (LinearLayout) findViewById(com.zalvino.xsj.R.id.ll_header);
            llHeader.setPadding(0, StatusBarUtil.getStatusBarHeight(this),0, 0);
        }

        // Called after the layout is set and before the list is built, in the same order as the
        // train-type screen.
        finishUnnecessaryActivity();
        initView();
        requestData();
    }

    private void initView() {
        rv_tags = (RecyclerView) findViewById(R.id.rv_tags);
        // Row direction with wrap and FLEX_START packs tags left to right, starts a new line when
        // a row is full, and keeps each line aligned to the start.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rv_tags.setLayoutManager(flexboxLayoutManager);
        findViewById(R.id.btn_next).setOnClickListener(this);

        mTagAdapter.setSelectMode(EasyAdapter.SelectMode.SINGLE_SELECT);
        rv_tags.setAdapter(mTagAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                // A negative position means no tag is selected, so the prompt is shown and the
                // screen stays.
                int selectedPosition = mTagAdapter.getSingleSelectedPosition();
                if (selectedPosition < 0) {
                    ToastUtil.showToast(this, "请先选择标签");
                    return;
                }
                sSelectedTag = mTagData.get(selectedPosition);

                // This screen is not finished, so backing out of the next screen returns here with
                // the selection kept.
                SelectSubjectAndExamTimeActivity.intentTo(this);
                break;
            }
        }
    }

    /**
     * Fills the six fixed labels in memory, with no network call; notifyDataSetChanged is needed
     * because the adapter was attached in initView.
     */
    private void requestData() {
        mTagData.add("白领");
        mTagData.add("学生");
        mTagData.add("上班族");
        mTagData.add("拖延症患者");
        mTagData.add("移动地图");
        mTagData.add("朝九晚五");
        mTagAdapter.notifyDataSetChanged();
    }

    /**
     * Starts at 0, so the first back press only shows the prompt and stores the current time.
     */
    private long exitTime = 0;  //点击退出按钮时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // Unlike the other two screens, this exit does not call App's exit hook or clear
                // cached prefs; it only finishes and ends the process.
                finish();
                System.exit(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the same four login screens, if created, as the train-type screen does.
     */
    private void finishUnnecessaryActivity() {
        AppMaintenance.finishIfCreated(InputPhoneNumActivity.class.getName());
        AppMaintenance.finishIfCreated(InputPasswordActivity.class.getName());
        AppMaintenance.finishIfCreated(InputAuthCodeActivity.class.getName());
        AppMaintenance.finishIfCreated(WechatAuthActivity.class.getName());
    }

    private class TagAdapter extends EasyAdapter<TagViewHolder> {
        /**
         * Reuses the list_item_next_exam_time row layout; the holder only needs its tv_text view.
         */
        private static final int ITEM_VIEW_RESOURCE = R.layout.list_item_next_exam_time;

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ITEM_VIEW_RESOURCE, parent, false));
        }

        @Override
        public int getItemCount() {
            return mTagData.size();
        }

        @Override
        public void whenBindViewHolder(TagViewHolder holder, int position) {
            holder.setData(mTagData.get(position), position);
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_text;

        public TagViewHolder(View itemView) {
            super(itemView);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
        }

        public void setData(String data, int position) {
            TextViewUtils.setTextOrEmpty(tv_text, data);
            // Copies the row's selected state to the text view at bind time, so the chosen tag's
            // selected styling follows the adapter's single selection.
            if (itemView.isSelected()) {
                tv_text.setSelected(true);
            } else {
                tv_text.setSelected(false);
            }
        }
    }
}

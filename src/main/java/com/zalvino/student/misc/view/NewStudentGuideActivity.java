/*
 * Shows the new-student guide as a scrolling list of seven remote images. ButterKnife fills the
 * annotated fields and wires the back button inside onCreate. It must run after setContentView
 * because binding searches the window's view tree. initView then fills the adapter.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvino.lib.common.view.MultiStateView;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.misc.adapter.ImageListAdapter;
import com.zalvino.student.utils.StatusBarUtil;
import com.zalvino.xsj.R;

public class NewStudentGuideActivity extends BaseActivity {

    @BindView(R.id.lay_multi_state_view)
    MultiStateView lay_multi_state_view;
    @BindView(com.zalvino.student.R.id.rv_data)
    RecyclerView rv_data;

    private ImageListAdapter mImageListAdapter;

    public static void intentTo(Context context) {
        Intent intent = new Intent(context, NewStudentGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalvino.student.R.layout.activity_new_student_guide);
        StatusBarUtil.setStatusBarColor(this, 0xFFFFFFFF);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mImageListAdapter = new ImageListAdapter();
        rv_data.setAdapter(mImageListAdapter);

        // Timestamp query parameter keeps cached guide images from being reused
        for (int i = 1; i <= 7; i++) {
            // Builds the names 01 through 07; the single "0" prefix fits only while the count
            // stays below 10.
            mImageListAdapter.add("https://assets.example/using-guide/0" + i + "@3x.png?" + System.currentTimeMillis());
        }
    }

    @OnClick(R.id.btn_back)
    void onClickBack() {
        onBackPressed();
    }

}

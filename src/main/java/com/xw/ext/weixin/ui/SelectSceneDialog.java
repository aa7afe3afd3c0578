/*
 * Bottom-anchored, screen-wide dialog that lists Scene entries in a four-column grid and reports
 * the one tapped. The constructor sets the content layout, then configures the window, then finds
 * the grid. setSceneItems must be called after construction to fill the grid. Picking an item
 * dismisses the dialog before the scene is passed on.
 */
package com.xw.ext.weixin.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xw.ext.weixin.sdk.R;
import com.xw.ext.weixin.share.Scene;

import java.util.List;

public class SelectSceneDialog extends Dialog {

    private SceneItemAdapter sceneItemAdapter;

    private RecyclerView recyclerView;

    private Context context;

    public SelectSceneDialog(Context context) {
        this(context,R.style.select_MyDialogStyle);
    }

    public SelectSceneDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // The content must be set before initViews, or findViewById would find no recycler view.
        this.setContentView(R.layout.wechat_scene_dialog);
        init();
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
    }

    public void setSceneItems(List<Scene> sceneItems, final SceneItemAdapter.OnSceneSelectedListener onSceneSelectedListener) {
        // Each call builds a fresh adapter that replaces the previous one. Items are copied into
        // it, so later edits to sceneItems do not reach the grid.
        SceneItemAdapter sceneItemAdapter = new SceneItemAdapter(new SceneItemAdapter.OnSceneSelectedListener() {

            @Override
            public void onSceneSelected(Scene scene, int pos) {
                // The dialog is dismissed even when no listener was given.
                dismiss();
                if(onSceneSelectedListener != null) {
                    onSceneSelectedListener.onSceneSelected(scene, pos);
                }
            }
        });
        sceneItemAdapter.addAll(sceneItems);
        recyclerView.setAdapter(sceneItemAdapter);
    }

    private void init() {
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width is the display width in pixels, so the dialog spans the screen.
        int width = display.getWidth();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.select_anim_dialog);// 添加动画
        this.setCancelable(true);// 返回键可取消
        this.setCanceledOnTouchOutside(true);// 点击边缘处消失
    }
}

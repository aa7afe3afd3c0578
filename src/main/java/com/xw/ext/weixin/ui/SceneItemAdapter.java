/*
 * Shows each Scene as a row with its icon and label and reports a tapped row to the
 * OnSceneSelectedListener given at construction. onCreateViewHolder inflates the row layout and
 * attaches one click listener per holder. The listener casts the clicked data back to Scene, which
 * holds because setData stores the scene on the row view, and passes it on with its position.
 */
package com.xw.ext.weixin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.ext.weixin.sdk.R;
import com.xw.ext.weixin.share.Scene;

/**
 * 分享场景列表: 图标加文字, 点击时回调选中的场景
 */
public class SceneItemAdapter extends BaseAdapter<Scene, SceneItemAdapter.ViewHolder> {

    public interface OnSceneSelectedListener {
        void onSceneSelected(Scene scene, int pos);
    }

    /**
     * May be null; clicks are then ignored.
     */
    private OnSceneSelectedListener onSceneSelectedListener;

    public SceneItemAdapter(OnSceneSelectedListener onSceneSelectedListener) {
        this.onSceneSelectedListener = onSceneSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wechat_scene_item, parent, false);
        return new ViewHolder(itemView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // A negative position means the row no longer has a valid place in the list, so
                // the click is dropped.
                if (onSceneSelectedListener != null && position >= 0) {
                    onSceneSelectedListener.onSceneSelected((Scene) data, position);
                }
            }
        });
    }

    public static class ViewHolder extends BaseAdapter.BaseViewHolder<Scene> {

        private ImageView iv_scene_icon;
        private TextView tv_scene_text;

        ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            // Views are looked up once here and reused for every scene this holder later shows.
            iv_scene_icon = (ImageView) itemView.findViewById(R.id.iv_scene_icon);
            tv_scene_text = (TextView) itemView.findViewById(R.id.tv_scene_text);
        }

        @Override
        protected void setData(Scene scene) {
            // The click listener reports the view's tag, so the scene is kept there.
            itemView.setTag(scene);
            // Icon and text are both set on every bind, because a reused holder would otherwise
            // keep showing the previous scene.
            iv_scene_icon.setImageResource(scene.iconResId);
            tv_scene_text.setText(scene.text);
        }
    }
}

/*
 * Shows a bottom popup with a seven-column grid of numbered cells, one per error topic, under a
 * "current/total" header. setData builds unanswered cells and creates the adapter, so it must run
 * before the other methods that touch mAdapter. updateData rebuilds the cells and keeps answers
 * for topic ids still present. removeData drops a cell and renumbers the rest. addAnsweredTopic
 * attaches answer results by topic id. Tapping a cell dismisses the popup and reports that cell's
 * answer info and index to the OnItemSelectedListener.
 */
package com.zalvino.student.errortopic.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvino.lib.common.adapter.BaseAdapter;
import com.zalvino.lib.common.popup.BaseBottomWindow;
import com.zalvino.student.R;
import com.zalvino.student.api.data.training.SubmitTrainRecord;
import com.zalvino.student.errortopic.entity.ErrorTopic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorTopicGridPopupWindow extends BaseBottomWindow {
	private TextView tv_current_progress;
	private TextView tv_question_count;
	private RecyclerView rv_data;
	public ListAdapter mAdapter;
	public List<GridItem> mAllTopicList = new ArrayList<>();
	/**
	 * Grid index of the highlighted cell; -1 matches no cell until setCurrentSelectedIndex is
	 * called.
	 */
	private int mCurrentSelectedIndex = -1;
	/**
	 * Increases once for each matching cell that addAnsweredTopic updates, so repeated calls for
	 * the same id count again.
	 */
	private int mAnsweredTopicCount = 0;
	private OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * Only the value 2 turns on green or red answer colouring; any other value draws every cell in
	 * the neutral gray style.
	 */
	private int model;


	public ErrorTopicGridPopupWindow(Activity context) {
		super(context);
		View view = View.inflate(context, R.layout.popup_exam_topics_grid, null);
		setContentView(view);
		initViews(view);
	}

	private void initViews(View view) {
		findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
		rv_data = (RecyclerView) view.findViewById(R.id.rv_data);
		rv_data.setLayoutManager(new GridLayoutManager(view.getContext(), 7));
		tv_current_progress = (TextView) view.findViewById(R.id.tv_current_progress);
		tv_question_count = (TextView) view.findViewById(R.id.tv_question_count);
	}


	@Override
	protected int getWindowHeight() {
		final Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.width();
	}

	/**
	 * Cells are numbered by list position and start unanswered. A fresh adapter replaces the old
	 * one and has no click listener, so setOnItemSelectedListener must be called after this.
	 */
	public void setData(List<ErrorTopic> topicList) {
		mAllTopicList.clear();
		for (int i = 0; i < topicList.size(); i++) {
			mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, null));

		}

		tv_question_count.setText("/" + topicList.size());
		mAdapter = new ListAdapter();
		rv_data.setAdapter(mAdapter);

	}

	/**
	 * Rebuilds the cells in topicList order, carrying over the answer info of any old cell with
	 * the same topic id; the list is copied first because mAllTopicList is cleared before
	 * matching.
	 */
	public void updateData(List<ErrorTopic> topicList) {
		List<GridItem> tempList = new ArrayList<GridItem>();
		tempList.addAll(mAllTopicList);
		HashMap<Integer, Integer> checkMap = new HashMap<>();

		mAdapter.notifyDataSetChanged();
		if (tempList.size() > 0) {
			mAllTopicList.clear();
			// Example: old cells have ids 7 (answered) and 9, and the new ids are [5, 7, 5]. This
			// gives GridItem(0, 5, null) and GridItem(1, 7, old info), and the second 5 is skipped
			// by checkMap, so two cells remain while the header shows /3.
			for (int i = 0; i < topicList.size(); i++) {

				for (int k = 0; k < tempList.size(); k++) {
					if ((int) topicList.get(i).id == tempList.get(k).topicid) {
						// checkMap keeps only the first match per id, so duplicate old cells don't
						// produce duplicate new ones.
						if (!checkMap.containsKey(((int) topicList.get(i).id))) {
							mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, tempList.get(k).topicInfo));

							checkMap.put(((int) topicList.get(i).id), (int) topicList.get(i).id);
						}


					}


				}
				// No old cell matched this id, so it starts unanswered.
				if (!checkMap.containsKey((int) topicList.get(i).id)) {
					checkMap.put(((int) topicList.get(i).id), (int) topicList.get(i).id);
					mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, null));
				}
			}

		} else {
			// With no old cells there is nothing to carry over, so every cell starts unanswered.
			for (int i = 0; i < topicList.size(); i++) {

				mAllTopicList.add(new GridItem(i, (int) topicList.get(i).id, null));

			}

		}
		mAdapter.notifyDataSetChanged();

		tv_question_count.setText("/" + topicList.size());
	}


	/**
	 * Removes the cell at a list position, then resets each index to its new position; for
	 * example, removing position 1 from indexes 0,1,2 leaves 0,1. The header total follows the new
	 * size.
	 */
	public void removeData(int position) {
		mAllTopicList.remove(position);

		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < mAllTopicList.size(); i++) {
			GridItem gridItem = mAllTopicList.get(i);
			gridItem.index = i;
			mAllTopicList.set(i, gridItem);
		}
		tv_question_count.setText("/" + mAllTopicList.size());
	}


	/**
	 * Stores the answer on every cell whose topic id matches; an id not in the grid changes
	 * nothing.
	 */
	public void addAnsweredTopic(SubmitTrainRecord.TopicInfo topicInfo, int topicid) {
		for (int i = 0; i < mAllTopicList.size(); i++) {
			GridItem gridItem = mAllTopicList.get(i);
			if (topicid == gridItem.topicid) {
				gridItem.topicInfo = topicInfo;
				mAllTopicList.set(i, gridItem);
				mAdapter.notifyDataSetChanged();
				mAnsweredTopicCount++;

			}
		}

	}

	/**
	 * The header shows one-based progress, so index 4 displays 5. Each cell compares its own index
	 * with this value to set its selected state.
	 */
	public void setCurrentSelectedIndex(int index) {
		mCurrentSelectedIndex = index;
		tv_current_progress.setText(index + 1 + "");
		mAdapter.notifyDataSetChanged();
	}


	private void setOnItemClickListener(BaseAdapter.OnItemClickListener setOnItemClickListener) {
		mAdapter.setOnItemClickListener(setOnItemClickListener);
	}

	/**
	 * The click lambda dismisses first, then reports the cell's topicInfo (null if unanswered) and
	 * index. Holders take the adapter's listener when they are created, so this belongs after
	 * setData and before the grid is laid out.
	 */
	public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
		setOnItemClickListener((viewHolder, tag, position) -> {
			dismiss();
			if (onItemSelectedListener != null) {
				GridItem item = (GridItem) tag;
				onItemSelectedListener.onItemSelected(viewHolder, item.topicInfo, item.index);
			}
		});
	}

	public void setModel(int model) {
		this.model = model;
	}

	private class ListViewHolder extends BaseAdapter.BaseViewHolder<GridItem> {
		public static final int ITEM_VIEW_RESOURCE = R.layout.list_item_exam_topic_grid;
		private TextView tv_index;

		public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
			super(itemView, onItemClickListener);
			tv_index = (TextView) itemView.findViewById(R.id.tv_index);
		}

		@Override
		protected void setData(GridItem data) {
		}

		/**
		 * The tag is set before the null check so the click lambda can read the bound item from
		 * the view.
		 */
		protected void setData(GridItem data, int position) {
			itemView.setTag(data);
			if (data == null) {
				return;
			}
			tv_index.setText((data.index + 1) + "");
			if (data.topicInfo != null && model == 2) {
				if (data.topicInfo.isRight()) {
					tv_index.setTextColor(Color.parseColor("#1CB57E"));
					tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_331cb57e);
				} else {
					tv_index.setTextColor(Color.parseColor("#FB4640"));
					tv_index.setBackgroundResource(R.drawable.selector_rounded_rectangle_33fb4640);
				}
			} else {
				tv_index.setTextColor(itemView.getResources().getColor(R.color.gray_99));
				tv_index.setBackgroundResource(R.drawable.selector_stroke_rounded_rectangle_d5d4da);
			}
			// The selected state depends only on the index, so it applies whether or not answer
			// colours are shown.
			tv_index.setSelected(data.index == mCurrentSelectedIndex);
		}
	}

	private class ListAdapter extends RecyclerView.Adapter<ListViewHolder> {
		private BaseAdapter.OnItemClickListener onItemClickListener;

		@Override
		public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ListViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(ListViewHolder.ITEM_VIEW_RESOURCE, parent, false), onItemClickListener);
		}

		public void setOnItemClickListener(BaseAdapter.OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}

		@Override
		public void onBindViewHolder(ListViewHolder holder, int position) {
			holder.setData(mAllTopicList.get(position), position);
		}

		@Override
		public int getItemCount() {
			return mAllTopicList == null ? 0 : mAllTopicList.size();
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(View view, SubmitTrainRecord.TopicInfo submitTrainRecord, int index);
	}


	/**
	 * One grid cell: index is the zero-based number shown as index + 1, topicid ties it to an
	 * ErrorTopic, and topicInfo stays null until an answer is attached.
	 */
	public class GridItem {
		public int index;
		public int topicid;
		public SubmitTrainRecord.TopicInfo topicInfo;

		public GridItem(final int index, int topicid, SubmitTrainRecord.TopicInfo topicInfo) {
			this.index = index;
			this.topicid = topicid;
			this.topicInfo = topicInfo;
		}
	}
}

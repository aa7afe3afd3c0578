/*
 * Shows a list of training and exam journey records as typed cards in a RecyclerView, with one
 * fixed title row in front of the data. getItemViewType maps each Journey's type to a view type,
 * onCreateViewHolder inflates the matching card layout, and onBindViewHolder hands the record to
 * that holder's setData. All cards share ItemBaseViewHolder, which shows up to one grid row of
 * images and can expand to show all of them. The data list, the supervision flag and one date
 * formatter are owned by the adapter and shared by all of its holders.
 */
package com.zalvino.student.misc.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.student.R;
import com.zalvino.student.common.adapter.ImageAdapter;
import com.zalvino.student.common.widget.WebPhotoBrowseWindow;
import com.zalvino.student.misc.entity.Journey;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter position 0 is always the title row, so data index = position - 1 in every lookup;
 * getItemCount adds one for it.
 */
public class JourneyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Column count of each card's image grid, and also how many images a collapsed card shows, so
     * the collapsed view is exactly one row.
     */
    private static final int IMAGE_GRID_LAYOUT_SPAN_COUNT = 4;

    /**
     * Card layouts, one per view type; onCreateViewHolder pairs each ITEM_TYPE_ constant below
     * with its resource.
     */
    private static final int ITEM_VIEW_JSPXBM_RESOURCE = R.layout.list_item_journey_jspxbm;
    private static final int ITEM_VIEW_JYNZ_RESOURCE = R.layout.list_item_journey_jynz;
    private static final int ITEM_VIEW_JZKTPX_RESOURCE = R.layout.list_item_journey_jzktpx;
    private static final int ITEM_VIEW_KSCJ_RESOURCE = R.layout.list_item_journey_kscj;
    private static final int ITEM_VIEW_KSQR_RESOURCE = R.layout.list_item_journey_ksqr;
    private static final int ITEM_VIEW_KSYY_RESOURCE = R.layout.list_item_journey_ksyy;
    private static final int ITEM_VIEW_MKJL_RESOURCE = R.layout.list_item_journey_mkjl;
    private static final int ITEM_VIEW_MNPX_RESOURCE = R.layout.list_item_journey_mnpx;
    private static final int ITEM_VIEW_PXYY_RESOURCE = R.layout.list_item_journey_pxyy;
    private static final int ITEM_VIEW_SCPX_RESOURCE = R.layout.list_item_journey_scpx;
    private static final int ITEM_VIEW_TX_RESOURCE = R.layout.list_item_journey_tx;
    private static final int ITEM_VIEW_YCJY_RESOURCE = R.layout.list_item_journey_ycjy;

    /**
     * View type ids. HEADER is used only for position 0; the others come from Journey.type in
     * getItemViewType.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_SCPX = 1;
    private static final int ITEM_TYPE_MNPX = 2;
    private static final int ITEM_TYPE_YCJY = 3;
    private static final int ITEM_TYPE_JZKTPX = 4;
    private static final int ITEM_TYPE_JSPXBM = 5;
    private static final int ITEM_TYPE_JYNZ = 6;
    private static final int ITEM_TYPE_TX = 7;
    private static final int ITEM_TYPE_KSYY = 8;
    private static final int ITEM_TYPE_KSQR = 9;
    private static final int ITEM_TYPE_KSCJ = 10;
    private static final int ITEM_TYPE_MKJL = 11;
    private static final int ITEM_TYPE_PXYY = 12;
    /**
     * Fallback for a null record, a null type or a type with no case; it gets an empty placeholder
     * view and nothing is bound to it.
     */
    private static final int ITEM_TYPE_OTHERS = 99;

    /**
     * Shared by every holder for the update-time and audit-time labels; the pattern puts two
     * spaces between date and time and uses a two-digit year.
     */
    private SimpleDateFormat SDF_yyMMddHHmmss = new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.CHINA);
    private List<Journey> mDataList = new ArrayList<Journey>();
    /**
     * Only when true does ItemPXViewHolder show the audit block (ll_examine); the no-arg
     * constructor leaves it false.
     */
    private boolean isShowSupervisionTime = false;

    public JourneyListAdapter() {
    }

    /**
     * Use this constructor with true on screens that must show the audit state, audit time and
     * accepted minutes on training cards.
     */
    public JourneyListAdapter(boolean isShow) {
        this.isShowSupervisionTime = isShow;
    }

    /**
     * Returns HEADER for position 0 without touching the list, so an empty list still shows the
     * title row. Otherwise reads mDataList at position - 1 and translates Journey.type: for
     * example KTPX gives ITEM_TYPE_JZKTPX and YCPX gives ITEM_TYPE_YCJY. Any other type, a null
     * record or a null type gives ITEM_TYPE_OTHERS.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        Journey journey = mDataList.get(position - 1);
        if (journey != null && journey.type != null) {
            switch (journey.type) {
                case SCPX:
                    return ITEM_TYPE_SCPX;
                case KTPX:
                    return ITEM_TYPE_JZKTPX;
                case MNPX:
                    return ITEM_TYPE_MNPX;
                case YCPX:
                    return ITEM_TYPE_YCJY;
                case BM:
                    return ITEM_TYPE_JSPXBM;
                case JYNZ:
                    return ITEM_TYPE_JYNZ;
                case TX:
                    return ITEM_TYPE_TX;
                case MK:
                    return ITEM_TYPE_MKJL;
                case PXYY:
                    return ITEM_TYPE_PXYY;
                default:
                    return ITEM_TYPE_OTHERS;
            }
        }
        return ITEM_TYPE_OTHERS;
    }

    /**
     * Builds the title row in code rather than from a layout: full width, 15dp padding on the left
     * and top only, bold 18sp text on white. Every other known type inflates its layout with
     * attachToRoot false, since RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                TextView headerView = new TextView(parent.getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerView.setLayoutParams(lp);
                headerView.setPadding(AppUtil.dp2px(parent.getContext(), 15f), AppUtil.dp2px(parent.getContext(), 15f), 0, 0);
                headerView.setText("培训详情");
                headerView.setBackgroundColor(Color.WHITE);
                headerView.setTextColor(parent.getResources().getColor(R.color.gray_33));
                headerView.setTextSize(18f);
                headerView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                return new HeaderViewHolder(headerView);

            case ITEM_TYPE_SCPX:
                return new ItemSCPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_SCPX_RESOURCE, parent, false));

            case ITEM_TYPE_MNPX:
                return new ItemMNPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MNPX_RESOURCE, parent, false));

            case ITEM_TYPE_YCJY:
                return new ItemYCJYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_YCJY_RESOURCE, parent, false));

            case ITEM_TYPE_JZKTPX:
                return new ItemJZKTPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JZKTPX_RESOURCE, parent, false));

            case ITEM_TYPE_JSPXBM:
                return new ItemJSPXBMViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JSPXBM_RESOURCE, parent, false));

            case ITEM_TYPE_JYNZ:
                return new ItemJYNZViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JYNZ_RESOURCE, parent, false));

            case ITEM_TYPE_TX:
                return new ItemTXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_TX_RESOURCE, parent, false));

            case ITEM_TYPE_KSYY:
                return new ItemKSYYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSYY_RESOURCE, parent, false));

            case ITEM_TYPE_KSQR:
                return new ItemKSQRViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSQR_RESOURCE, parent, false));

            case ITEM_TYPE_KSCJ:
                return new ItemKSCJViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSCJ_RESOURCE, parent, false));

            case ITEM_TYPE_MKJL:
                return new ItemMKJLViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MKJL_RESOURCE, parent, false));

            case ITEM_TYPE_PXYY:
                return new ItemPXYYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_PXYY_RESOURCE, parent, false));

            case ITEM_TYPE_OTHERS:
            default:
                // RecyclerView.ViewHolder is abstract, so the placeholder uses an empty anonymous
                // subclass around a bare View.
                View wrapperView = new View(parent.getContext());
                return new RecyclerView.ViewHolder(wrapperView) {
                };
        }
    }

    /**
     * Fetches the record only for position > 0, so the header case gets null and never reads the
     * list. It switches on the holder's own view type, and each instanceof check guards the cast
     * before setData. The four training cards also receive the view type, which getStudyName turns
     * into the card title. ITEM_TYPE_OTHERS has no case and is left as created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Journey journey = null;
        if (position > 0) {
            journey = mDataList.get(position - 1);
        }
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_HEADER:
                if (holder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_SCPX:
                if (holder instanceof ItemSCPXViewHolder) {
                    ((ItemSCPXViewHolder) holder).setData(journey, holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_MNPX:
                if (holder instanceof ItemMNPXViewHolder) {
                    ((ItemMNPXViewHolder) holder).setData(journey, holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_YCJY:
                if (holder instanceof ItemYCJYViewHolder) {
                    ((ItemYCJYViewHolder) holder).setData(journey, holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_JZKTPX:
                if (holder instanceof ItemJZKTPXViewHolder) {
                    ((ItemJZKTPXViewHolder) holder).setData(journey, holder.getItemViewType());
                }
                break;
            case ITEM_TYPE_JSPXBM:
                if (holder instanceof ItemJSPXBMViewHolder) {
                    ((ItemJSPXBMViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_JYNZ:
                if (holder instanceof ItemJYNZViewHolder) {
                    ((ItemJYNZViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_TX:
                if (holder instanceof ItemTXViewHolder) {
                    ((ItemTXViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_KSYY:
                if (holder instanceof ItemKSYYViewHolder) {
                    ((ItemKSYYViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_KSQR:
                if (holder instanceof ItemKSQRViewHolder) {
                    ((ItemKSQRViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_KSCJ:
                if (holder instanceof ItemKSCJViewHolder) {
                    ((ItemKSCJViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_MKJL:
                if (holder instanceof ItemMKJLViewHolder) {
                    ((ItemMKJLViewHolder) holder).setData(journey);
                }
                break;
            case ITEM_TYPE_PXYY:
                if (holder instanceof ItemPXYYViewHolder) {
                    ((ItemPXYYViewHolder) holder).setData(journey);
                }
                break;
        }
    }

    /**
     * One more than the data size, for the title row: 0 records gives 1 row, 5 records give 6.
     */
    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    /**
     * Appends to the current records without replacing them; call clear first for a full refresh.
     * notifyDataSetChanged rebinds every row, including the header.
     */
    public void addAll(List<Journey> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Empties the records and redraws, leaving only the title row.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Formats a time span from two millisecond timestamps. The start always gets full date and
     * time. The end gets full date and time only when the span exceeds 86,400,000 ms (24 hours);
     * otherwise it gets just the time. Example: start at 09:00 and end at 10:30 on the same day
     * gives "yyyy-MM-dd 09:00 - 10:30", while an end two days later repeats the full date. A span
     * of exactly 24 hours, or an end before the start, takes the time-only branch.
     */
    public String getPeriod(long start, long end) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String periodString = df.format(start) + " - ";
        if ((end - start) > 24 * 60 * 60 * 1000) {
            periodString = periodString + df.format(end);
        } else {
            DateFormat df2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
            periodString = periodString + df2.format(end);
        }
        return periodString;
    }

    /**
     * The title row has nothing to bind; setData is empty and its text is fixed in
     * onCreateViewHolder.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
        }
    }

    /**
     * Base for every card holder. Its constructor looks up rv_images and tv_show_more, so every
     * card layout must contain both ids. It keeps the full image list and a collapsed subset, and
     * it toggles between them.
     */
    class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rv_images;
        private TextView tv_show_more;

        private ImageAdapter mAdapter;
        /**
         * mAllImages holds every URL for the bound record. mFewImages holds its first
         * IMAGE_GRID_LAYOUT_SPAN_COUNT entries, so it is always a prefix of mAllImages.
         */
        private List<String> mAllImages = new ArrayList<>();
        private List<String> mFewImages = new ArrayList<>();
        /**
         * True while the grid shows mAllImages; setImages resets it to false on each bind because
         * holders are recycled across records.
         */
        private boolean mIsShowAllImages;

        public ItemBaseViewHolder(View itemView) {
            super(itemView);

            rv_images = itemView.findViewById(R.id.rv_images);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), IMAGE_GRID_LAYOUT_SPAN_COUNT);
            rv_images.setLayoutManager(layoutManager);
            // The click handler opens the browser over mAllImages at the tapped position. This
            // matches in both states because the collapsed list is a prefix of the full list, so
            // index 2 in either list is the same URL.
            mAdapter = new ImageAdapter(mFewImages, (v, position) -> {
                WebPhotoBrowseWindow mediaBrowsePopupWindow = new WebPhotoBrowseWindow(itemView.getContext());
                mediaBrowsePopupWindow.show(v, mAllImages, position, false, true);
            });
            rv_images.setAdapter(mAdapter);

            tv_show_more = itemView.findViewById(R.id.tv_show_more);
            // Each tap swaps the adapter's path list between the full and the collapsed list,
            // flips the flag and changes the label text, then redraws the grid.
            tv_show_more.setOnClickListener((view) -> {
                if (mIsShowAllImages) {
                    tv_show_more.setText("查看更多");
                    mIsShowAllImages = false;
                    mAdapter.setPaths(mFewImages);
                    mAdapter.notifyDataSetChanged();
                } else {
                    tv_show_more.setText("收起");
                    mIsShowAllImages = true;
                    mAdapter.setPaths(mAllImages);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Rebuilds both lists from urls; null is treated as no images. Example: 6 URLs give 4 in
         * the collapsed list and a visible toggle, 3 URLs give 3 shown and a hidden toggle, and
         * null gives an empty grid. The card always starts collapsed, whatever state the recycled
         * holder was left in.
         */
        public void setImages(List<String> urls) {
            mAllImages.clear();
            mFewImages.clear();

            if (urls != null) {
                mAllImages.addAll(urls);
            }
            // Copies at most IMAGE_GRID_LAYOUT_SPAN_COUNT items, and stops early when fewer exist.
            for (int i = 0; i < IMAGE_GRID_LAYOUT_SPAN_COUNT && mAllImages.size() > i; i++) {
                mFewImages.add(mAllImages.get(i));
            }

            mAdapter.setPaths(mFewImages);
            mAdapter.notifyDataSetChanged();
            mIsShowAllImages = false;
            tv_show_more.setText("查看更多");

            // With no more than one row of images, expanding would show nothing new, so the toggle
            // is hidden.
            if (mAllImages.size() <= IMAGE_GRID_LAYOUT_SPAN_COUNT) {
                tv_show_more.setVisibility(View.GONE);
            } else {
                tv_show_more.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared card for the four training types (SCPX, MNPX, YCJY, JZKTPX). It fills the title,
     * subject, period, durations, coach, update time and images, plus the optional audit block;
     * subclasses add their own fields after calling super.setData.
     */
    class ItemPXViewHolder extends ItemBaseViewHolder {
        private TextView tv_study_name;
        private TextView tv_subject_part;
        private TextView tv_training_period;
        private TextView tv_valid_Time;
        private TextView tv_training_duration;
        private TextView tv_school_time;
        private TextView tv_coach_name;
        private TextView tv_create_time;
        private LinearLayout ll_examine;
        private LinearLayout ll_reason;
        private TextView tv_examine_state;
        private TextView tv_examine_time;
        private TextView tv_valid_hours;
        private TextView tv_invalid_reason;

        public ItemPXViewHolder(View itemView) {
            super(itemView);
            tv_study_name = itemView.findViewById(R.id.tv_study_name);
            tv_subject_part = itemView.findViewById(R.id.tv_subject_part);
            tv_training_period = itemView.findViewById(R.id.tv_training_period);
            tv_valid_Time = itemView.findViewById(R.id.tv_valid_Time);
            tv_training_duration = itemView.findViewById(R.id.tv_training_duration);
            tv_school_time = itemView.findViewById(R.id.tv_school_time);
            // This id comes from com.zalvino.xsj.R, not R. The inflated layout must carry that id, or
            // the lookup returns null and setText throws.
            tv_coach_name = itemView.findViewById(com.zalvino.xsj.R.id.tv_coach_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            ll_examine = itemView.findViewById(R.id.ll_examine);
            ll_reason = itemView.findViewById(R.id.ll_reason);
            tv_examine_state = itemView.findViewById(R.id.tv_examine_state);
            tv_examine_time = itemView.findViewById(R.id.tv_examine_time);
            tv_valid_hours = itemView.findViewById(R.id.tv_valid_hours);
            tv_invalid_reason = itemView.findViewById(R.id.tv_invalid_reason);
        }

        /**
         * Chooses the title from the view type, starting from the YCJY title as default. A
         * non-empty record_num beginning with "9" then overrides the title whatever the type was.
         * An empty or null record_num leaves the type-based title.
         */
        public String getStudyName(Journey journey, int itemType) {
            String name = "远程教学";
            switch (itemType) {
                case ITEM_TYPE_SCPX:
                    name = "实操培训";
                    break;
                case ITEM_TYPE_MNPX:
                    name = "模拟培训";
                    break;
                case ITEM_TYPE_YCJY:
                    name = "远程教学";
                    break;
                case ITEM_TYPE_JZKTPX:
                    name = "集中课堂培训";
                    break;
            }

            if (!TextUtils.isEmpty(journey.record_num)) {
                String str = journey.record_num.substring(0, 1);
                //9开头的表示从业
                if (str.equals("9")) {
                    name = "从业培训";
                }
            }

            return name;
        }

        /**
         * Expects a non-null journey; every field read here dereferences it.
         */
        public void setData(Journey journey, int itemType) {
            tv_study_name.setText(getStudyName(journey, itemType));

            if (journey.part == null) {
                tv_subject_part.setVisibility(View.GONE);
            } else {
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journey.part.getName());
            }

            // end_time is a string here while start_time is read directly. If end_time does not
            // parse, or is null, end stays 0 and getPeriod receives end < start, which takes its
            // time-only branch.
            long end = 0;
            try {
                end = Long.parseLong(journey.end_time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            tv_training_period.setText(getPeriod(journey.start_time, end));

            // With no message_invalid, the valid-time label loses its compound drawables and click
            // listener; with a message, neither is changed here.
            if (TextUtils.isEmpty(journey.message_invalid)) {
                tv_valid_Time.setCompoundDrawables(null, null, null, null);
                tv_valid_Time.setOnClickListener(null);
            }
            // Both duration fields are divided by 60 and shown with the minutes label; the period
            // values are printed with two decimals, for example 1.5 as "1.50".
            DecimalFormat df = new DecimalFormat("0.00");
            tv_training_duration.setText(journey.duration / 60 + "分钟(" + df.format(journey.period_dur) + "学时)");
            tv_school_time.setText(journey.duration_valid / 60 + "分钟(" + df.format(journey.period_dur_valid) + "学时)");
            tv_coach_name.setText(journey.coach_name);
            // A create_time of 0 means there is no update time, and the label is hidden.
            if (journey.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journey.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.images);

            //数据监管数据处理
            if (isShowSupervisionTime) {
                // Requires provinceauditstage to be non-null in this branch, because getText is
                // called on it directly. An audit time of 0 shows the placeholder text instead of
                // a date.
                ll_examine.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(journey.provincereason)) {
                    ll_reason.setVisibility(View.VISIBLE);
                    tv_invalid_reason.setText("" + journey.provincereason);
                } else {
                    ll_reason.setVisibility(View.GONE);
                }
                tv_examine_state.setText("" + journey.provinceauditstage.getText());
                if (journey.provinceaudittime == 0) {
                    tv_examine_time.setText("暂无");
                } else {
                    tv_examine_time.setText(SDF_yyMMddHHmmss.format(journey.provinceaudittime));
                }
                tv_valid_hours.setText(journey.provincetime + "分钟");
            } else {
                ll_examine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SCPX card: the shared training fields plus plate number, distance and top speed.
     */
    class ItemSCPXViewHolder extends ItemPXViewHolder {
        private TextView tv_platno;
        private TextView tv_mileage;
        private TextView tv_speed;

        public ItemSCPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = itemView.findViewById(R.id.tv_platno);
            tv_mileage = itemView.findViewById(R.id.tv_mileage);
            tv_speed = itemView.findViewById(R.id.tv_speed);
        }

        @Override
        public void setData(Journey journey, int itemType) {
            super.setData(journey, itemType);
            tv_platno.setText(journey.plate_no);
            DecimalFormat df = new DecimalFormat("0.00");
            // mileage and maxspeed_valid are divided by 1000 and shown with two decimals; for
            // example mileage 12340 shows as "12.34" with the kilometre label.
            tv_mileage.setText(df.format(journey.mileage / 1000.0f) + "公里");
            tv_speed.setText(df.format(journey.maxspeed_valid / 1000.0f) + "公里/小时");
        }
    }

    /**
     * MNPX card: the shared training fields plus the plate number.
     */
    class ItemMNPXViewHolder extends ItemPXViewHolder {
        private TextView tv_platno;

        public ItemMNPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = itemView.findViewById(R.id.tv_platno);
        }

        @Override
        public void setData(Journey journey, int itemType) {
            super.setData(journey, itemType);
            tv_platno.setText(journey.plate_no);
        }
    }

    /**
     * YCJY and JZKTPX cards add no views; their overrides only delegate, so they differ from the
     * base only by layout and title.
     */
    class ItemYCJYViewHolder extends ItemPXViewHolder {

        public ItemYCJYViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Journey journey, int itemType) {
            super.setData(journey, itemType);
        }
    }

    class ItemJZKTPXViewHolder extends ItemPXViewHolder {

        public ItemJZKTPXViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Journey journey, int itemType) {
            super.setData(journey, itemType);
        }
    }

    /**
     * Enrollment card (JSPXBM): school, contact, ID card, coach, business type, training type and
     * course, each copied straight from the record.
     */
    class ItemJSPXBMViewHolder extends ItemBaseViewHolder {
        private TextView tv_school_name;
        private TextView tv_phone;
        private TextView tv_id_card;
        private TextView tv_coach_name;
        private TextView tv_busi_type;
        private TextView tv_train_type;
        private TextView tv_course_name;
        private TextView tv_create_time;

        public ItemJSPXBMViewHolder(View itemView) {
            super(itemView);
            tv_school_name = itemView.findViewById(R.id.tv_school_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_id_card = itemView.findViewById(R.id.tv_id_card);
            tv_coach_name = itemView.findViewById(com.zalvino.xsj.R.id.tv_coach_name);
            tv_busi_type = itemView.findViewById(R.id.tv_busi_type);
            tv_train_type = itemView.findViewById(com.zalvino.xsj.R.id.tv_train_type);
            tv_course_name = itemView.findViewById(R.id.tv_course_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * No type-name lookup here, unlike the PX cards. bns_type is optional; when it is null,
         * tv_busi_type is cleared.
         */
        public void setData(Journey journey) {
            tv_school_name.setText(journey.school_name);
            tv_phone.setText(journey.mobile);
            tv_id_card.setText(journey.card_no);
            tv_coach_name.setText(journey.coach_name);
            if (journey.bns_type != null) {
                tv_busi_type.setText(journey.bns_type.getText());
            } else {
                tv_busi_type.setText("");
            }
            tv_train_type.setText(journey.train_type);
            tv_course_name.setText(journey.course_type);
            if (journey.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journey.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.images);
        }
    }

    /**
     * TX card: apply and drop dates as calendar days, training type and learning days.
     */
    class ItemTXViewHolder extends ItemBaseViewHolder {
        private TextView tv_apply_date;
        private TextView tv_drop_out_time;
        private TextView tv_train_type;
        private TextView tv_learn_time;
        private TextView tv_create_time;

        public ItemTXViewHolder(View itemView) {
            super(itemView);
            tv_apply_date = itemView.findViewById(R.id.tv_apply_date);
            tv_drop_out_time = itemView.findViewById(R.id.tv_drop_out_time);
            tv_train_type = itemView.findViewById(com.zalvino.xsj.R.id.tv_train_type);
            tv_learn_time = itemView.findViewById(R.id.tv_learn_time);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * formatDateToDay formats whatever number it gets, so a 0 timestamp is printed as the
         * epoch date in the device time zone, not hidden.
         */
        public void setData(Journey journey) {
            tv_apply_date.setText(formatDateToDay(journey.apply_time));
            tv_drop_out_time.setText(formatDateToDay(journey.drop_time));
            tv_train_type.setText(journey.train_type);
            tv_learn_time.setText(journey.learn_times + "天");
            if (journey.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journey.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.images);
        }
    }

    /**
     * These three holders bind nothing: setData is empty and the base images are never set, so the
     * grid stays empty.
     */
    class ItemKSYYViewHolder extends ItemBaseViewHolder {

        public ItemKSYYViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
        }
    }

    class ItemKSQRViewHolder extends ItemBaseViewHolder {

        public ItemKSQRViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
        }
    }

    class ItemKSCJViewHolder extends ItemBaseViewHolder {

        public ItemKSCJViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
        }
    }

    /**
     * JYNZ card: apply and completion dates, coach, days per subject part and a combined
     * learning-time line.
     */
    class ItemJYNZViewHolder extends ItemBaseViewHolder {
        private TextView tv_apply_date;
        private TextView tv_graduation_date;
        private TextView tv_train_type;
        private TextView tv_coach_name;
        private TextView tv_learn_time;
        private TextView tv_part1_time;
        private TextView tv_part2_time;
        private TextView tv_part3_time;
        private TextView tv_part4_time;
        private TextView tv_create_time;

        public ItemJYNZViewHolder(View itemView) {
            super(itemView);
            tv_apply_date = itemView.findViewById(R.id.tv_apply_date);
            tv_graduation_date = itemView.findViewById(R.id.tv_graduation_date);
            tv_train_type = itemView.findViewById(com.zalvino.xsj.R.id.tv_train_type);
            tv_coach_name = itemView.findViewById(com.zalvino.xsj.R.id.tv_coach_name);
            tv_part1_time = itemView.findViewById(R.id.tv_part1_time);
            tv_part2_time = itemView.findViewById(R.id.tv_part2_time);
            tv_part3_time = itemView.findViewById(R.id.tv_part3_time);
            tv_part4_time = itemView.findViewById(R.id.tv_part4_time);
            tv_learn_time = itemView.findViewById(R.id.tv_learn_time);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        public void setData(Journey journey) {
            tv_apply_date.setText(formatDateToDay(journey.apply_time));
            tv_graduation_date.setText(formatDateToDay(journey.complete_time));
            tv_train_type.setText(journey.train_type);
            tv_coach_name.setText(journey.coach_name);
            tv_part1_time.setText(journey.p1_times + "天");
            tv_part2_time.setText(journey.p2_times + "天");
            tv_part3_time.setText(journey.p3_times + "天");
            tv_part4_time.setText(journey.p4_times + "天");
            // Builds HTML so the per-part breakdown after the total is drawn in grey #666666; for
            // example all_times 40 with parts 5, 15, 12, 8 shows "40" plus the day unit, then the
            // grey breakdown in parentheses.
            String learnTime = journey.all_times
                    + "天<font color=\"#666666\">（科一" + journey.p1_times
                    + "天、科二" + journey.p2_times
                    + "天、科三" + journey.p3_times
                    + "天、科四" + journey.p4_times + "天）</font>";
            // Html.fromHtml turns the font tag into a styled span; setting the raw string would
            // show the tags as text.
            tv_learn_time.setText(Html.fromHtml(learnTime));
            if (journey.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journey.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.images);
        }
    }

    /**
     * MKJL exam-record card: subject part, exam period, question count, score, time used, a pass
     * badge and images.
     */
    class ItemMKJLViewHolder extends ItemBaseViewHolder {
        private TextView tv_subject_part;
        private TextView tv_exam_time;
        private TextView tv_question_count;
        private TextView tv_score;
        private TextView tv_use_time;
        private TextView tv_train_type;
        private TextView tv_part;
        private TextView tv_create_time;
        private ImageView iv_pass;

        public ItemMKJLViewHolder(View itemView) {
            super(itemView);
            tv_subject_part = itemView.findViewById(R.id.tv_subject_part);
            tv_exam_time = itemView.findViewById(R.id.tv_exam_time);
            tv_question_count = itemView.findViewById(R.id.tv_question_count);
            tv_score = itemView.findViewById(com.zalvino.xsj.R.id.tv_score);
            tv_use_time = itemView.findViewById(R.id.tv_use_time);
            tv_train_type = itemView.findViewById(com.zalvino.xsj.R.id.tv_train_type);
            tv_part = itemView.findViewById(R.id.tv_part);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            iv_pass = itemView.findViewById(R.id.iv_pass);
        }

        public void setData(Journey journey) {
            if (journey.part == null) {
                tv_subject_part.setVisibility(View.GONE);
            } else {
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journey.part.getName());
            }

            // Derives the start by subtracting use_time, scaled by 1000 as seconds, from
            // create_time, which is treated as the end. Example: use_time 1800 puts the start 30
            // minutes before create_time, and getPeriod shows something like "... 09:30 - 10:00".
            long start = journey.create_time - (journey.use_time * 1000);
            tv_exam_time.setText(getPeriod(start, journey.create_time));
            tv_question_count.setText(String.valueOf(journey.tpcount));
            tv_score.setText(String.valueOf(journey.score));
            // Rounds the minutes half-up, building the BigDecimal from String.valueOf so the
            // float's printed digits are used rather than its binary expansion. Example: 1530 s
            // gives 25.5, shown as 26 minutes, and 1500 s gives 25.
            BigDecimal bd1 = new BigDecimal(String.valueOf(journey.use_time / 60.0f));
            BigDecimal bd2 = bd1.setScale(0, BigDecimal.ROUND_HALF_UP);
            tv_use_time.setText(String.valueOf(bd2.intValue() + "分钟"));
            tv_train_type.setText(journey.train_type);
            tv_part.setText(journey.part == null ? "" : journey.part.getName());
            if (journey.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journey.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            // The pass badge shows for a score of 90 or more; 89 hides it.
            if (journey.score >= 90) {
                iv_pass.setVisibility(View.VISIBLE);
            } else {
                iv_pass.setVisibility(View.GONE);
            }
            setImages(journey.images);
        }
    }

    /**
     * PXYY booking card: subject, date and time window, order type, class and cost modes, cost
     * minutes, class, place and order time.
     */
    class ItemPXYYViewHolder extends ItemBaseViewHolder {
        private TextView tv_subject_part;
        private TextView tv_train_time;
        private TextView tv_order_type;
        private TextView tv_class_mode;
        private TextView tv_cost_mode;
        private TextView tv_cost_time;
        private TextView tv_coach_name;
        private TextView tv_place_name;
        private TextView tv_create_time;

        public ItemPXYYViewHolder(View itemView) {
            super(itemView);
            tv_subject_part = itemView.findViewById(R.id.tv_subject_part);
            tv_train_time = itemView.findViewById(R.id.tv_train_time);
            tv_order_type = itemView.findViewById(R.id.tv_order_type);
            tv_class_mode = itemView.findViewById(R.id.tv_class_mode);
            tv_cost_mode = itemView.findViewById(R.id.tv_cost_mode);
            tv_cost_time = itemView.findViewById(R.id.tv_cost_time);
            tv_coach_name = itemView.findViewById(com.zalvino.xsj.R.id.tv_coach_name);
            tv_place_name = itemView.findViewById(R.id.tv_place_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
        }

        public void setData(Journey journey) {
            if (journey.part == null) {
                tv_subject_part.setVisibility(View.GONE);
            } else {
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journey.part.getName());
            }
            // begin_time and end_time are already strings here and are shown as they are; a null
            // one is replaced by the unknown placeholder, so a missing end still gives "date begin
            // - placeholder".
            String beginTime = journey.begin_time != null ? journey.begin_time : "未知";
            String endTime = journey.end_time != null ? journey.end_time : "未知";
            tv_train_time.setText(formatDateToDay(journey.train_date) + " " + beginTime + " - " + "" + endTime);
            tv_order_type.setText(journey.order_train_type);
            if (journey.class_mode != null) {
                tv_class_mode.setText(journey.class_mode.getText());
            } else {
                tv_class_mode.setText("");
            }
            if (journey.cost_mode != null) {
                tv_cost_mode.setText(journey.cost_mode.getText());
            } else {
                tv_cost_mode.setText("");
            }
            tv_cost_time.setText(journey.cost_value + "分钟");
            // This label, looked up by the coach-name id, shows class_name rather than coach_name
            // on this card.
            tv_coach_name.setText(journey.class_name);
            tv_place_name.setText(journey.place_name);
            if (journey.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                // Same 0 check as the other cards, but with the order-time label prefix instead of
                // the update-time prefix.
                tv_create_time.setText("下单时间：" + SDF_yyMMddHHmmss.format(journey.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journey.images);
        }
    }

    /**
     * Minute-precision timestamp formatter using the device locale; it creates a new
     * SimpleDateFormat on each call.
     */
    private String formatDateToMinute(long tms) {
        SimpleDateFormat formatDateTo = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatDateTo.format(tms);
    }

    /**
     * Day-precision formatter for apply, drop, completion and train dates. It creates a new
     * SimpleDateFormat on each call, uses the device locale, and does not check for 0 or negative
     * input.
     */
    private String formatDateToDay(long tms) {
        SimpleDateFormat formatDateTo = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatDateTo.format(tms);
    }
}

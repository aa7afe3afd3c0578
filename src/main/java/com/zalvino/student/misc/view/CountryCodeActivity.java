/*
 * Parses the asset with Gson into groups, then flattens them once in onCreate into mRows, where
 * each key string is followed by its CountryCode rows. A two-type RecyclerView adapter reads that
 * same list. Tapping a code row sets RESULT_OK with the code and finishes. The caller starts the
 * screen through intentToForResult and reads the extra in its onActivityResult. A read or parse
 * failure shows a toast and leaves the list empty.
 */
package com.zalvino.student.misc.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.student.R;
import com.zalvino.student.app.App;
import com.zalvino.student.common.base.view.BaseActivity;
import com.zalvino.student.misc.entity.CountryCode;
import com.zalvino.student.misc.entity.CountryCodeGroup;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Country-code picker. The codes come from assets/country_code.json, grouped by index letter.
 * A tap returns the code (without "+") in the extra "intent_extra_country_code".
 */
public class CountryCodeActivity extends BaseActivity {

    public static final String INTENT_EXTRA_COUNTRY_CODE = "intent_extra_country_code";
    private static final String ASSET_COUNTRY_CODE = "country_code.json";

    /**
     * Pressing back finishes without calling setResult, so the caller gets RESULT_CANCELED and no
     * extra for the same requestCode.
     */
    public static void intentToForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CountryCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Flattened rows: each group's letter, then its codes.
     */
    private final List<Object> mRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        findViewById(com.zalvino.xsj.R.id.btn_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(com.zalvino.xsj.R.id.tv_title)).setText("选择国家和地区");

        // The JSON order is kept. For example, key A with two codes and key B with one give the
        // rows A, code, code, B, code.
        for (CountryCodeGroup group : loadGroups()) {
            mRows.add(group.key);
            // A group with null data still adds its letter row, with nothing under it.
            if (group.data != null) {
                mRows.addAll(group.data);
            }
        }
        RecyclerView rv_data = (RecyclerView) findViewById(R.id.rv_data);
        rv_data.setAdapter(new CountryCodeAdapter());
    }

    private List<CountryCodeGroup> loadGroups() {
        // try-with-resources closes the reader and the asset stream on success and on failure. The
        // charset is given explicitly, so names are decoded as UTF-8 whatever the platform
        // default.
        try (Reader reader = new InputStreamReader(getAssets().open(ASSET_COUNTRY_CODE), "UTF-8")) {
            List<CountryCodeGroup> groups = App.gson().fromJson(reader,
                    new TypeToken<List<CountryCodeGroup>>() {
                    }.getType());
            // Gson returns null for an empty document, so that case falls through to the empty
            // list.
            if (groups != null) {
                return groups;
            }
        } catch (Exception e) {
            // Any exception, whether from a missing asset or bad JSON, ends in this toast and an
            // empty picker rather than a crash.
            ToastUtil.showToast(this, "国家和地区列表读取失败");
        }
        return new ArrayList<>();
    }

    /**
     * Called from a row click on the UI thread. The stored code goes back without the "+" that the
     * row displays.
     */
    private void onCountryCodeSelected(CountryCode countryCode) {
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_COUNTRY_CODE, countryCode.code);
        setResult(RESULT_OK, data);
        finish();
    }

    private class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_KEY = 0;
        private static final int TYPE_CODE = 1;

        @Override
        public int getItemViewType(int position) {
            // Any row that is not a CountryCode counts as a group key, which onBindViewHolder then
            // casts to String.
            return mRows.get(position) instanceof CountryCode ? TYPE_CODE : TYPE_KEY;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_CODE ? R.layout.list_item_country_code : R.layout.list_item_country_code_key;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Views are
            // looked up by id on every bind instead of being cached.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            if (row instanceof CountryCode) {
                CountryCode countryCode = (CountryCode) row;
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(countryCode.name);
                ((TextView) holder.itemView.findViewById(R.id.tv_code)).setText("+" + countryCode.code);
                holder.itemView.setOnClickListener(v -> onCountryCodeSelected(countryCode));
            } else {
                ((TextView) holder.itemView.findViewById(R.id.tv_key)).setText((String) row);
                // Clears any listener, so key rows never select anything.
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}

/*
 * Lists report types as text labels and marks the one at the stored selected position, 0 at first,
 * as selected. Every other label is cleared.
 */
package com.galsavan.phonewallpaper.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.model.ReportModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReportTypeAdapter extends BaseQuickAdapter<ReportModel, BaseViewHolder> {
    private int selectPosition = 0;
    private List<ReportModel> reportModels;
    public ReportTypeAdapter(int layoutResId, @Nullable List<ReportModel> data) {
        super(layoutResId, data);
        this.reportModels = data;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the index; rows keep their old look until the adapter is refreshed.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportModel item) {
        helper.setText(R.id.type_name , item.getName());
        TextView textView = helper.getView(R.id.type_name);
        // indexOf matches by equals and returns the first hit, so each row's index comes from the
        // held list. Equal items all map to the first one's index.
        int position = reportModels.indexOf(item);
        if (selectPosition == position) {
           textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
    }
}

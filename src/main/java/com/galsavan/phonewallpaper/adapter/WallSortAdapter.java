/*
 * Shows the tags of a wallpaper category as labels. The label whose list index equals
 * selectPosition, 0 at first, is drawn selected, and every other label is cleared.
 */
package com.galsavan.phonewallpaper.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galsavan.phonewallpaper.R;
import com.galsavan.phonewallpaper.model.WallSortModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WallSortAdapter extends BaseQuickAdapter<WallSortModel.TagBean, BaseViewHolder> {
    private int selectPosition = 0;
    private List<WallSortModel.TagBean> data;
    public WallSortAdapter(int layoutResId, @Nullable List<WallSortModel.TagBean> data) {
        super(layoutResId, data);
        this.data = data;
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
    protected void convert(BaseViewHolder helper, WallSortModel.TagBean item) {
        helper.setText(R.id.tag_name , item.getName());
        TextView textView = helper.getView(R.id.tag_name);
        // For example, with tags A, B and C and selectPosition 1, only B's row finds index 1 and
        // is selected.
        int position = data.indexOf(item);
        if (selectPosition == position) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }
    }
}

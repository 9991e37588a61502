/*
 * Builds a fresh dialog each time initShow runs, with two spinners filled from string arrays and
 * two text fields. Only the confirm button ends it with a result. The choices are packed into a
 * SearchFilterList, turned into JSON with fastjson and passed to the callback in the same way a
 * server reply string would be.
 */
package xin.banghua.beiyuan0.custom_ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;

import cn.valsarex.base_library.list.SearchFilterList;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import xin.banghua.beiyuan0.R;

/**
 * Filter for a list of people: gender, property, region and a search word. 确定 hands the filter
 * back as SearchFilterList JSON.
 */
public class SearchFilterDialog {
    private final Context mContext;

    public SearchFilterDialog(Context context) {
        mContext = context;
    }

    public void initShow(OkHttpResponseCallBack callBack) {
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_search_filter);
        Spinner gender = dialog.findViewById(R.id.filter_gender);
        Spinner property = dialog.findViewById(R.id.filter_property);
        EditText region = dialog.findViewById(R.id.filter_region);
        EditText search = dialog.findViewById(R.id.filter_search);
        gender.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, mContext.getResources().getStringArray(R.array.sousuo_gender)));
        property.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, mContext.getResources().getStringArray(R.array.sousuo_property)));
        Button confirm = dialog.findViewById(R.id.filter_confirm);
        confirm.setOnClickListener(view -> {
            SearchFilterList filter = new SearchFilterList();
            // Spinners start on their first item, so gender and property always get a value. The
            // search word is set even when it is empty.
            filter.setFilter_gender(gender.getSelectedItem().toString());
            filter.setFilter_property(property.getSelectedItem().toString());
            // An empty region is left unset rather than set to an empty string.
            if (region.getText().length() > 0) filter.setFilter_region(region.getText().toString());
            filter.setFilter_search(search.getText().toString());
            // Dismissed before the callback runs, so the dialog is already gone when the caller
            // gets the filter.
            dialog.dismiss();
            callBack.getResponseString(JSON.toJSONString(filter));
        });
        dialog.show();
    }
}

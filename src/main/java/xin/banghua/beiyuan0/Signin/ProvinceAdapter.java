/*
 * Feeds a list of AddrBean provinces to an adapter view and shows each province's name in an
 * inflated spinner_item TextView. The list starts empty, so getCount is 0 until
 * setProvinceBeanList swaps in the loaded list and tells the view to redraw.
 */
package xin.banghua.beiyuan0.Signin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.bean.AddrBean;

/** The provinces of a spinner, by name. */
public class ProvinceAdapter extends BaseAdapter {
    private final Context context;
    private List<AddrBean.ProvinceBean> provinceBeanList = new ArrayList<>();

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy. A null list would make getCount throw, so pass an
     * empty list instead.
     */
    public void setProvinceBeanList(List<AddrBean.ProvinceBean> provinceBeanList) {
        this.provinceBeanList = provinceBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provinceBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return provinceBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, and that view must be the TextView root of
        // spinner_item. Otherwise a new one is inflated without attaching it to parent.
        TextView textView = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false));
        textView.setText(provinceBeanList.get(position).getProvince());
        return textView;
    }
}

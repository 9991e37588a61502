/*
 * Backs a spinner with city names. Callers swap in a province's cities through setCityBeanList,
 * and getView shows each city's name in a spinner_item row.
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

/** The cities of one province in a spinner, by name. */
public class CityAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the spinner shows no rows until setCityBeanList is first called.
     */
    private List<AddrBean.ProvinceBean.CityBean> cityBeanList = new ArrayList<>();

    public CityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and asks the spinner to redraw at once.
     */
    public void setCityBeanList(List<AddrBean.ProvinceBean.CityBean> cityBeanList) {
        this.cityBeanList = cityBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cityBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different city after each list swap.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The root of spinner_item must be a TextView, or
        // this cast fails.
        TextView textView = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false));
        textView.setText(cityBeanList.get(position).getCityName());
        return textView;
    }
}

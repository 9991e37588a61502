/*
 * Single-method callback that receives the Chongzhi item when an item click is reported.
 */
package xin.banghua.beiyuan0.Main5Branch.wallet;

public interface OnAdapterItemClickListener {
    void onItemClick(Chongzhi item);
}

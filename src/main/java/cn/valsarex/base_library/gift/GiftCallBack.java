/*
 * Callback contract: an implementer is handed one GiftList object through getGiftList.
 */
package cn.valsarex.base_library.gift;

public interface GiftCallBack {
    //返回礼物对象 接口
    void getGiftList(GiftList giftlist);

}

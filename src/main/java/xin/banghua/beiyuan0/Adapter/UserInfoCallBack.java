package xin.banghua.beiyuan0.Adapter;

import cn.valsarex.base_library.list.UserInfoList;

/**
 * Hands the row's user back to the screen that set it on UserInfoSliderAdapter (its custom button,
 * deleting a fan).
 */
public interface UserInfoCallBack {
    void getUserInfo(UserInfoList userInfoList);
}

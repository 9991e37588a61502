package cn.valsarex.base_library.supervision;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import cn.valsarex.base_library.utils.BaseCallBack;
import cn.valsarex.base_library.utils.CommonUtil;

/**
 * Asks for a sum of one's own; the callback gets it as "N乐园币", as the amount lists show sums.
 */
public class NewMoneyDialog {
    private final Context mContext;

    public NewMoneyDialog(Context context) {
        mContext = context;
    }

    public void initShow(BaseCallBack<String> callBack) {
        CommonUtil.getInstance().startConfirmWithEditor(mContext, null, "自定义金额", "输入乐园币数量", InputType.TYPE_CLASS_NUMBER, money -> {
            if (!TextUtils.isEmpty(money)) callBack.getObject(money + "乐园币");
        });
    }
}

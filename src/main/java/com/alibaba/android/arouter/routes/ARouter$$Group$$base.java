/*
 * Maps the six base-group paths to their activity classes in the base library. The router calls
 * loadInto with its route map once the base group is requested, and after that each path below
 * resolves to the listed activity.
 */
package com.alibaba.android.arouter.routes;

import cn.valsarex.base_library.AnchorApplyActivity;
import cn.valsarex.base_library.CodeActivity;
import cn.valsarex.base_library.GeneralGroupEntryActivity;
import cn.valsarex.base_library.GroupOwnerApplyActivity;
import cn.valsarex.base_library.QRCodeActivity;
import cn.valsarex.base_library.SliderWebViewActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Holds no state; the router reaches it through ARouter$$Root$$base_library, which registers it
 * under the group name base.
 */
public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/base/anchor_apply", RouteMeta.build(RouteType.ACTIVITY, AnchorApplyActivity.class, "/base/anchor_apply", "base", null, -1, -2147483648));
    atlas.put("/base/general_group_entry", RouteMeta.build(RouteType.ACTIVITY, GeneralGroupEntryActivity.class, "/base/general_group_entry", "base", null, -1, -2147483648));
    atlas.put("/base/group_apply", RouteMeta.build(RouteType.ACTIVITY, GroupOwnerApplyActivity.class, "/base/group_apply", "base", null, -1, -2147483648));
    atlas.put("/base/qrcode", RouteMeta.build(RouteType.ACTIVITY, QRCodeActivity.class, "/base/qrcode", "base", null, -1, -2147483648));
    // /base/qrcode_create opens CodeActivity while /base/qrcode opens QRCodeActivity, so the two
    // QR paths lead to different screens.
    atlas.put("/base/qrcode_create", RouteMeta.build(RouteType.ACTIVITY, CodeActivity.class, "/base/qrcode_create", "base", null, -1, -2147483648));
    atlas.put("/base/web_view", RouteMeta.build(RouteType.ACTIVITY, SliderWebViewActivity.class, "/base/web_view", "base", null, -1, -2147483648));
  }
}

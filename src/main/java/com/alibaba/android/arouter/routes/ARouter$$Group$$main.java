/*
 * Registers seven Activity routes of the "main" group with ARouter: loadInto writes one RouteMeta
 * per path into the map the caller passes, so a path can later be resolved to the Activity class
 * it opens.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calrenia.intl.main.account.login1.MobileTelLoginActivity;
import com.calrenia.intl.main.account.login2.TradeLoginActivity;
import com.calrenia.intl.main.launch.LaunchActivity;
import com.calrenia.intl.main.main.MainActivity;
import com.calrenia.intl.main.main.home.record.BrowseRecordsActivity;
import com.calrenia.intl.main.main.mine.userinfo.UserInfoActivity;
import com.calrenia.intl.main.setting.SettingActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  /**
   * Fills the given map in place, so it must be non-null and writable; put replaces any entry
   * already under the same key, so a second load leaves the same seven entries.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its mixed case while the path inside the RouteMeta is lower-cased, e.g. key
    // "/main/home/browseRecords" stores path "/main/home/browserecords".
    atlas.put("/main/home/browseRecords", RouteMeta.build(RouteType.ACTIVITY, BrowseRecordsActivity.class, "/main/home/browserecords", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/launch", RouteMeta.build(RouteType.ACTIVITY, LaunchActivity.class, "/main/launch", "main", null, -1, Integer.MIN_VALUE));
    // Only this route declares parameters, giving "item" and "tab" the same type code; every other
    // entry passes null, and all share the -1 and Integer.MIN_VALUE arguments.
    atlas.put("/main/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/main", "main", new HashMap<String, Integer>() {{put("item", 8); put("tab", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/main/main/mine/userinfo/user_info", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/main/main/mine/userinfo/user_info", "main", null, -1, Integer.MIN_VALUE));
    // Same case split: key "/main/mobileTelLogin" carries path "/main/mobiletellogin".
    atlas.put("/main/mobileTelLogin", RouteMeta.build(RouteType.ACTIVITY, MobileTelLoginActivity.class, "/main/mobiletellogin", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/main/setting", "main", null, -1, Integer.MIN_VALUE));
    atlas.put("/main/tradeLogin", RouteMeta.build(RouteType.ACTIVITY, TradeLoginActivity.class, "/main/tradelogin", "main", null, -1, Integer.MIN_VALUE));
  }
}

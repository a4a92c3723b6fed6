/*
 * On process start, applies saved server addresses, sets up the shared text-to-speech helper and
 * starts ARouter, then registers five route groups by hand. The addresses are applied before
 * routing starts, so every screen opened later sees the saved values.
 */
package com.prilavex.lnrq;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arcfacedemo;
import com.alibaba.android.arouter.routes.ARouter$$Group$$gislibrary;
import com.alibaba.android.arouter.routes.ARouter$$Group$$login;
import com.alibaba.android.arouter.routes.ARouter$$Group$$parent;
import com.alibaba.android.arouter.routes.ARouter$$Group$$webmanage;
import com.prilavex.lnrq.mainfragment.ChangeIP;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.util.ToSpeechUtils;

/**
 * 应用入口: 应用服务器地址设置, 启动 ARouter 并登记各路由组
 */
public class ApplicationMy extends ApplicationBase {
    @Override
    public void onCreate() {
        super.onCreate();
        // Copies any addresses saved from the settings screen into ConstantBase and refreshes the
        // GIS config.
        ChangeIP.initUrl();
        ConstantBase.textToSpeechUtils = ToSpeechUtils.getInstance();
        ARouter.init(this);
        // Each group is added explicitly after init, so paths in these five groups resolve through
        // the router.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$login());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$parent());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$webmanage());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$gislibrary());
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arcfacedemo());
    }
}

package com.tanshan.alnerio.baselibrary.lxl.base;

import team.cn.basicsmanage.activity.ActivityBase;

/**
 * 地图页面基类: 与 ActivityBase 相同 (全局存储、showToast 提示、加载框、路由跳转)
 */
public class BaseActivity extends ActivityBase {
}

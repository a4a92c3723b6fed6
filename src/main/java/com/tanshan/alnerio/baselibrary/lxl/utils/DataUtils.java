package com.tanshan.alnerio.baselibrary.lxl.utils;

/**
 * 当前时间文本, 同 team.cn.basicsmanage.util.DataUtils
 */
public class DataUtils extends team.cn.basicsmanage.util.DataUtils {
}

/*
 * Declares custom permission name strings as public constants in a nested permission class, so
 * code can refer to them without repeating the literal values.
 */
package com.prilavex.lnrq;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String READ = "team.cn.lnrq.READ";
    public static final java.lang.String C2D_MESSAGE = "com.prilavex.lnrq.permission.C2D_MESSAGE";
    public static final java.lang.String MESSAGE = "com.prilavex.lnrq.push.permission.MESSAGE";
    public static final java.lang.String ACCS = "com.prilavex.lnrq.ACCS";
    public static final java.lang.String MIPUSH_RECEIVE = "com.prilavex.lnrq.permission.MIPUSH_RECEIVE";
    public static final java.lang.String AGOO = "com.prilavex.lnrq.AGOO";
  }
}

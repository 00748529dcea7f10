package com.dorrerex.ucheng;

/** 这个类适用于自定义Manifest中用到的而又需要使用代码去获取的常量值 */
public final class Manifest {
    // Permission 权限相关
    public static final class permission {
        // Jpush
        public static final String JPUSH_MESSAGE = "com.dorrerex.ucheng.permission.JPUSH_MESSAGE";
    }
}

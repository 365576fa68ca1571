package com.cydetra.base.lifecycle;

/**
 * 一个回调类，如果定义了在Activity或Fragment中，需要统一Start,Stop,Destroy的事件。需要实现该接口
 * 并使用LifecycleDelegate来回调相关事件
 */

public interface LifecycleOwner {

}

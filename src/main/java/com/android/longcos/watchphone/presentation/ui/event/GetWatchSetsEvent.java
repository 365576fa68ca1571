package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 获取手表设置
 */
public class GetWatchSetsEvent {

}

package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 刷新Home其他信息
 */
public class FlushHomeOtherFragmentDataEvent {

}

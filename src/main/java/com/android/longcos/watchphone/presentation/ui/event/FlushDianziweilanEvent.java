package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 刷新电子围栏信息
 */
public class FlushDianziweilanEvent {

}

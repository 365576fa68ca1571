/*
 * Carries the map type to switch to, as a UserSetupInfo MapTypeEnum value.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.cydetra.business.watch.storage.model.UserSetupInfo;

/**
 * 改变地图样式事件
 */
public class ChangeMapTypeEvent {

    public UserSetupInfo.MapTypeEnum mapTypeEnum;
}

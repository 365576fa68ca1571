/*
 * Carries one WatchsStorage record, null until the field is assigned.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.cydetra.business.common.model.WatchsStorage;

/**
 * 获取设备数据
 */
public class GetDataMenuDeviceItemEvent {
    public WatchsStorage watchsStorage;
}

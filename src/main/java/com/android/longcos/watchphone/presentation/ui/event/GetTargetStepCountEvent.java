/*
 * Carries a watch id string, set through the constructor and publicly writable afterwards.
 */
package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 获取目标步数
 */
public class GetTargetStepCountEvent {
    public String watchId;

    public GetTargetStepCountEvent(String watchId) {
        this.watchId = watchId;
    }
}

/*
 * Carries a single title string, null until it is assigned.
 */
package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 切换运动步数标题
 */
public class ChangeSportStepTitleEvent {
    public String title;
}

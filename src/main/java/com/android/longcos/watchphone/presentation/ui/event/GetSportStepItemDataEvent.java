/*
 * Carries an integer type code and a list position, both zero by default.
 */
package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 获取运动数据
 */
public class GetSportStepItemDataEvent {
    public int type;
    public int position;
}

/*
 * Carries a type code, a position and two double results, totalKm and averageSteps.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class PostSportStepItemDataEvent {
    public int type;
    public double totalKm;
    public double averageSteps;
    public int position;

}

/*
 * Carries a ScheduleModel and a boolean flag, speech2TextFragment, which is false unless set.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;

/**
 * ScheduleSpeech2TextEvent
 */
public class ScheduleSpeech2TextEvent {
    public ScheduleModel scheduleModel;
    public boolean speech2TextFragment;
}

/*
 * The speech button launches the system recogniser through startActivityForResult, and
 * onActivityResult turns its answer into a ScheduleModel, while the keyboard button skips
 * recognition. Both paths end in showText, which does not change pages itself but posts a
 * ScheduleSpeech2TextEvent on the default EventBus for whatever subscribes to it.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.ScheduleSpeech2TextEvent;
import com.cydetra.business.watchsdk.R;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.List;

/**
 * The first page of the create screen: the schedule's text is spoken. The device's speech
 * recogniser turns it into text, which goes on to the text page as a one-off schedule for now,
 * to be finished there. The keyboard button goes to the text page empty.
 */
public class ScheduleCreateSpeechFragment extends BaseFragment {
    public static final String TAG = ScheduleCreateSpeechFragment.class.getSimpleName();

    /**
     * Must match the check in onActivityResult, or every recognition result is ignored.
     */
    private static final int REQUEST_CODE_SPEECH = 1;

    public static ScheduleCreateSpeechFragment newInstance() {
        return new ScheduleCreateSpeechFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_schedule_create_speech, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.speech_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeech();
            }
        });
        view.findViewById(R.id.change_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showText(null);
            }
        });
    }

    private void startSpeech() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits dictated sentences; the prompt is text shown to the user while
        // the recogniser asks them to speak.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.hbx_schedule_speech_tip));
        try {
            // When no app on the device handles ACTION_RECOGNIZE_SPEECH this throws, and the catch
            // turns that into a toast instead of a crash.
            startActivityForResult(intent, REQUEST_CODE_SPEECH);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.hbx_schedule_speech_unavailable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognition, another request code or missing data returns quietly, with no
        // toast.
        if (requestCode != REQUEST_CODE_SPEECH || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Only the first candidate is kept; a null or empty list and an empty first string all
        // reach the empty-speech toast.
        String text = results != null && !results.isEmpty() ? results.get(0) : null;
        if (TextUtils.isEmpty(text)) {
            showToast(R.string.hbx_schedule_speech_empty);
            return;
        }
        // A one-off schedule (repeat 0, no weekdays), switched on (status 1), timed now in the
        // one-off format; at 2:05:30 pm the time part reads 14:05:30, since HH is the 24-hour
        // clock.
        ScheduleModel model = new ScheduleModel();
        model.setSchedulecontent(text);
        model.setSchedulerepeat(0);
        model.setScheduleweek(0);
        model.setSchedulestatus(1);
        model.setScheduletime(DateFormatUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        showText(model);
    }

    /**
     * Switches the create screen to its text page, filled from the model when there is one.
     */
    private void showText(ScheduleModel model) {
        ScheduleSpeech2TextEvent event = new ScheduleSpeech2TextEvent();
        event.scheduleModel = model;
        event.speech2TextFragment = true;
        EventBus.getDefault().post(event);
    }
}

/*
 * Shows a text form for creating or editing a schedule entry, backed by a SchedulePresenter built
 * in onViewCreated from viewCallback and a ScheduleRepository. An optional ScheduleModel travels
 * in the fragment arguments. It is read in onCreate and handed to the presenter once the views are
 * bound. Clicks on the rows either call the presenter, open a bottom DialogPlus picker, post an
 * EventBus event or finish the activity. The presenter answers through viewCallback, which writes
 * into the bound views, opens time or date-time pickers and forwards progress and messages to
 * BaseFragment.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.ScheduleRepository;
import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.longcos.watchphone.presentation.base.AlarmPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.SchedulePresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.ScheduleSpeech2TextEvent;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekGridChooser;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelDatePicker;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelTimePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class ScheduleCreateTextFragment extends BaseFragment {

    public static final String tag = ScheduleCreateTextFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the model and onCreate reads it back; both must
     * use this same key.
     */
    private static final String entityKey = "entity";

    private SchedulePresenter presenter;
    private EditText contentEdit;
    private ImageView speechView;
    private LinearLayout chooseDateTimeLayout;
    private TextView noRepeatDateText;
    private TextView noRepeatTimeText;
    private TextView repeatTimeText;
    private LinearLayout repeatLayout;
    private TextView repeatText;
    private RelativeLayout giveUpLayout;
    /**
     * Schedule taken from the arguments; it stays null when newInstance got null, and is then
     * handed to the presenter as null.
     */
    private ScheduleModel model;

    /**
     * Stores the model as a Serializable argument, so it comes back when the system recreates the
     * fragment. With a null model no arguments are set at all.
     */
    public static ScheduleCreateTextFragment newInstance(ScheduleModel model) {
        ScheduleCreateTextFragment fragment = new ScheduleCreateTextFragment();
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(entityKey, model);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when newInstance was given no model, so this check leaves model null
        // instead of failing.
        if (getArguments() != null) {
            model = (ScheduleModel) getArguments().getSerializable(entityKey);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_create_text, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created here, not in onCreate, so presenter is null until the view
        // exists; showTime and showDateTime test for that.
        presenter = new SchedulePresenter(viewCallback, getActivity(), new ScheduleRepository(getActivity()));

        contentEdit = (EditText) view.findViewById(R.id.content_et);
        speechView = (ImageView) view.findViewById(R.id.change_speech_view);
        chooseDateTimeLayout = (LinearLayout) view.findViewById(R.id.choose_date_time_layout);
        noRepeatDateText = (TextView) view.findViewById(R.id.no_repeat_date_tv);
        noRepeatTimeText = (TextView) view.findViewById(R.id.no_repeat_time_tv);
        repeatTimeText = (TextView) view.findViewById(R.id.repeat_time_tv);
        repeatLayout = (LinearLayout) view.findViewById(R.id.repeat_layout);
        repeatText = (TextView) view.findViewById(R.id.repeat_tv);
        giveUpLayout = (RelativeLayout) view.findViewById(R.id.give_up_layout);

        // Listeners and the initial load come after every findViewById, because both act on these
        // views, directly or through viewCallback.
        bindClickListeners();

        loadSchedule();
    }

    /**
     * Wires each row of the form to its action and installs the byte-length cap on the content
     * field.
     */
    private void bindClickListeners() {

        // 语音转文字
        speechView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted on the default EventBus with speech2TextFragment set to false; this
                // fragment does nothing more on the click.
                ScheduleSpeech2TextEvent event = new ScheduleSpeech2TextEvent();
                event.speech2TextFragment = false;
                EventBus.getDefault().post(event);
            }
        });

        // 选择日期和时间
        chooseDateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only calls the presenter; the date and time pickers in this file open only from
                // showTime and showDateTime on viewCallback.
                presenter.loadAlarms();
            }
        });

        // 选择重复周期
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeekGridChooser chooser = new WeekGridChooser(getActivity());
                // The chooser starts from whatever presenter.getAlarmCount returns, and each
                // change sends the new days value back through removeAlarm.
                chooser.setSelectedDays(presenter.getAlarmCount());

                ViewHolder holder = new ViewHolder(chooser.getView2());
                final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentHolder(holder)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(null)
                        .create();

                // Runs on every change in the chooser, not on dismiss, so the presenter and
                // repeatText follow the choice while the dialog is open; cancelling the dialog
                // undoes nothing.
                chooser.setListener(new WeekGridChooser.OnSelectionChangedListener() {
                    public void onSelectionChanged(final String cycles, final int days) {
                        presenter.removeAlarm(days);
                        repeatText.setText(cycles);
                    }
                });
                dialog.show();

            }
        });

        // 放弃编辑，关闭页面
        giveUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Caps the content at 72 bytes of UTF-8, not 72 characters: 72 ASCII letters fit, but a
        // CJK character takes 3 bytes, so 24 of them reach 72 and a 25th gives 75 and is cut.
        contentEdit.addTextChangedListener(new TextWatcher() {

            private final int maxBytes = 72;
            CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored for the byte check in afterTextChanged.
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                // With the cursor at the start, as after setText, the last character is removed.
                if (selectionStart <= 0) {
                    selectionStart = selectionEnd = s.length();
                }

                try {
                    if (lastText.toString().getBytes("UTF-8").length > maxBytes) {
                        // Removes the character before the cursor together with any selection.
                        // Example: typing a 73rd ASCII letter at the end gives start = end = 73,
                        // so delete(72, 73) removes it.
                        s.delete(selectionStart - 1, selectionEnd);
                        // Both the delete and this setText change the text and run the watcher
                        // again; each pass trims one more character while the bytes still exceed
                        // 72, so a long paste shrinks step by step.
                        contentEdit.setText(s);
                        // Puts the cursor back at the end after the reset.
                        contentEdit.setSelection(contentEdit.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Hands the model from the arguments, possibly null, to the presenter through saveAlarm; any
     * filling of the form happens later through viewCallback.
     */
    private void loadSchedule() {
        presenter.saveAlarm(model);
    }

    /**
     * Reads the field's current text and passes it to setAlarmName; onViewCreated must have run
     * first, or contentEdit is still null.
     */
    public void saveText() {
        String content = contentEdit.getText().toString();
        presenter.setAlarmName(content);
    }


    /**
     * Created with the fragment, before any view exists, which is why each method checks its view
     * for null. The text, visibility and finish methods also return early once the fragment is
     * detached or its activity is finishing, so late presenter replies are dropped.
     */
    private AlarmPresenter.View2 viewCallback = new AlarmPresenter.View2() {

        @Override
        public void showName(String name) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (contentEdit != null) {
                contentEdit.setText(name);
            }
        }

        // Writes repeatFormat into noRepeatDateText.
        @Override
        public void showRepeat(String repeatFormat) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (noRepeatDateText != null) {
                noRepeatDateText.setText(repeatFormat);
            }
        }

        @Override
        public void showTip(String tip) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (noRepeatTimeText != null) {
                noRepeatTimeText.setText(tip);
            }
        }

        @Override
        public void showError(String content) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (repeatTimeText != null) {
                repeatTimeText.setText(content);
            }
        }

        @Override
        public void showTitle(String title) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (repeatText != null) {
                repeatText.setText(title);
            }
        }

        // Shows or hides noRepeatDateText, the same view that showRepeat fills.
        @Override
        public void showEnabled(boolean isEnable) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (noRepeatDateText != null) {
                if (isEnable)
                    noRepeatDateText.setVisibility(View.VISIBLE);
                else
                    noRepeatDateText.setVisibility(View.GONE);
            }
        }

        // Toggles noRepeatTimeText, the same view that showTip fills.
        @Override
        public void showMonday(boolean isVisibility) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (noRepeatTimeText != null) {
                if (isVisibility)
                    noRepeatTimeText.setVisibility(View.VISIBLE);
                else
                    noRepeatTimeText.setVisibility(View.GONE);
            }
        }

        // Toggles repeatTimeText, the same view that showError fills.
        @Override
        public void showTuesday(boolean isVisibility) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (repeatTimeText != null) {
                if (isVisibility)
                    repeatTimeText.setVisibility(View.VISIBLE);
                else
                    repeatTimeText.setVisibility(View.GONE);
            }
        }

        // Opens a bottom time picker with no seconds wheel, starting at h:m with seconds set to 0,
        // so s is not used. Only clicks on sure_layout or cancel_layout act. Sure passes the
        // picked hour, minute and the picker's second to setAlarmTime and closes the dialog. This
        // method checks only presenter, not whether the fragment is attached.
        @Override
        public void showTime(int h, int m, int s) {
            if (presenter == null)
                return;

            View view1 = View.inflate(getActivity(), R.layout.long_choose_time_dialog, null);
            final WheelTimePicker timePicker = (WheelTimePicker) view1.findViewById(R.id.time_picker);
            timePicker.setShowSecond(false);
            timePicker.setWheelMargin(100);
            timePicker.setTime(h, m, 0);

            ViewHolder holder = new ViewHolder(view1);
            final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                    .setContentHolder(holder)
                    .setHeader(R.layout.long_dialog_header)
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setOnDismissListener(null)
                    .setExpanded(false)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnCancelListener(null)
                    .setContentBackgroundResource(android.R.color.white)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.sure_layout) {
                                int hour = timePicker.getHour();
                                int minute = timePicker.getMinute();
                                int second = timePicker.getSecond();
                                presenter.setAlarmTime(hour, minute, second);
                                dialog.dismiss();
                            } else if (id == R.id.cancel_layout) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();
            dialog.show();
        }

        // Works like showTime, plus a date wheel seeded with year, month and day; confirming sends
        // all six values to setAlarmDateTime. Month goes into and out of the picker unchanged,
        // with no offset applied here.
        @Override
        public void showDateTime(int year, int month, int day, int h, int m, int s) {

            if (presenter == null)
                return;
            View view1 = View.inflate(getActivity(), R.layout.long_choose_date_time_dialog, null);
            final WheelDatePicker datePicker = (WheelDatePicker) view1.findViewById(R.id.date_picker);
            datePicker.setDate(year, month, day);
            datePicker.setWheelMargin(100);
            final WheelTimePicker timePicker = (WheelTimePicker) view1.findViewById(R.id.time_picker);
            timePicker.setShowSecond(false);
            timePicker.setWheelMargin(100);
            timePicker.setTime(h, m, 0);

            ViewHolder holder = new ViewHolder(view1);
            final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                    .setContentHolder(holder)
                    .setHeader(R.layout.long_dialog_header)
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setOnDismissListener(null)
                    .setExpanded(false)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setOnCancelListener(null)
                    .setContentBackgroundResource(android.R.color.white)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            int id = view.getId();
                            if (id == R.id.sure_layout) {

                                int year = datePicker.getYear();
                                int month = datePicker.getMonth();
                                int day = datePicker.getDay();

                                int hour = timePicker.getHour();
                                int minute = timePicker.getMinute();
                                int second = timePicker.getSecond();

                                presenter.setAlarmDateTime(year, month, day, hour, minute, second);
                                dialog.dismiss();
                            } else if (id == R.id.cancel_layout) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();
            dialog.show();
        }

        // Finishes the host activity rather than showing anything, and does nothing once the
        // fragment is detached.
        @Override
        public void showLoading() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            getActivity().finish();
        }

        // The progress and message methods forward to BaseFragment's versions without the
        // attachment check.
        @Override
        public void showProgress() {
            ScheduleCreateTextFragment.this.showProgress();
        }

        @Override
        public void hideProgress() {
            ScheduleCreateTextFragment.this.hideProgress();
        }

        @Override
        public void showMessage(CharSequence msg) {
            ScheduleCreateTextFragment.this.showMessage(msg);
        }

        @Override
        public void showMessage(@android.support.annotation.StringRes int msgId) {
            ScheduleCreateTextFragment.this.showMessage(msgId);
        }
    };
}

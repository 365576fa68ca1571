/*
 * Edits one schedule entry on screen: a text label, a one-off date and time or a repeating time
 * with weekdays, and three tappable rows. The fragment reads a ScheduleModel from its arguments,
 * builds a SchedulePresenter2 in onViewCreated and hands it that model. From then on the presenter
 * drives the screen through the View2 callback, which sets texts and visibility, opens
 * wheel-picker dialogs, shows loading and toasts, and finishes the activity. Picker results,
 * weekday choices and row taps go back to the presenter, and the host calls saveContent to pass on
 * the typed label, which a TextWatcher caps at 72 UTF-8 bytes.
 */
package com.android.cydetra.watchphone.presentation.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.ScheduleRepository;
import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.longcos.watchphone.presentation.base.SchedulePresenter;
import com.android.longcos.watchphone.presentation.heartrate.SchedulePresenter2;
import com.android.cydetra.watchphone.presentation.ui.heartrate.WeekGridChooser;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelDatePicker;
import com.cydetra.sdk.viewmodule.view.wheelview.view.WheelTimePicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * The presenter and all view fields are set only in onViewCreated, so anything that reaches them
 * earlier meets null.
 */
public class ScheduleEditTextFragment extends BaseFragment {


    public static final String TAG = ScheduleEditTextFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the serialized model and onCreate reads it back.
     */
    private static final String ENTITY_KEY = "entity";
    private EditText contentEdit;
    private LinearLayout chooseDateTimeLayout;
    private TextView noRepeatDateText;
    private TextView noRepeatTimeText;
    private TextView repeatTimeText;
    private LinearLayout repeatLayout;
    private TextView repeatText;
    private RelativeLayout delLayout;

    /**
     * Null when newInstance was given null; loadSchedule passes it to the presenter unchanged
     * either way.
     */
    private ScheduleModel schedule;

    /**
     * Null until onViewCreated; both picker callbacks return early while it is null.
     */
    private SchedulePresenter2 schedulePresenter;
    /**
     * UI的回调部分
     */
    private SchedulePresenter.View2 viewCallback = new SchedulePresenter.View2() {
        @Override
        public void setContent(String content) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && contentEdit != null) {
                contentEdit.setText(content);
            }
        }

        @Override
        public void setNoRepeatDate(String date) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && noRepeatDateText != null) {
                noRepeatDateText.setText(date);
            }
        }

        @Override
        public void setNoRepeatTime(String time) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && noRepeatTimeText != null) {
                noRepeatTimeText.setText(time);
            }
        }

        @Override
        public void setRepeatTime(String time) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && repeatTimeText != null) {
                repeatTimeText.setText(time);
            }
        }

        @Override
        public void setRepeatText(String repeat) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && repeatText != null) {
                repeatText.setText(repeat);
            }
        }

        @Override
        public void showNoRepeatDate(boolean show) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && noRepeatDateText != null) {
                if (show) {
                    noRepeatDateText.setVisibility(View.VISIBLE);
                } else {
                    noRepeatDateText.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void showNoRepeatTime(boolean show) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && noRepeatTimeText != null) {
                if (show) {
                    noRepeatTimeText.setVisibility(View.VISIBLE);
                } else {
                    noRepeatTimeText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showRepeatTime(boolean show) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && repeatTimeText != null) {
                if (show) {
                    repeatTimeText.setVisibility(View.VISIBLE);
                } else {
                    repeatTimeText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showTimeDialog(final int hour, final int minute, int second) {
            if (schedulePresenter == null) {
                return;
            }

            final View dialogView = View.inflate(getActivity(), R.layout.long_choose_time_dialog, null);

            final WheelTimePicker timePicker = (WheelTimePicker) dialogView.findViewById(R.id.time_picker);
            timePicker.setShowSecond(false);
            timePicker.setWheelMargin(100);
            timePicker.setTime(hour, minute, 0);

            ViewHolder viewHolder = new ViewHolder(dialogView);
            DialogPlus.newDialog(getActivity())
                    .setContentHolder(viewHolder)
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
                                // These locals shadow the method's parameters, so the presenter
                                // gets the wheel's current values, not the ones the dialog opened
                                // with.
                                int hour = timePicker.getHour();
                                int minute = timePicker.getMinute();
                                int second = timePicker.getSecond();
                                schedulePresenter.setScheduleTime(hour, minute, second);
                                dialog.dismiss();
                            } else if (id == R.id.cancel_layout) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create().show();

        }

        @Override
        public void showDateTimeDialog(final int year, final int mon, final int day, final int hour, final int minute, int second) {
            if (schedulePresenter == null) {
                return;
            }

            final View dialogView = View.inflate(getActivity(), R.layout.long_choose_date_time_dialog, null);

            final WheelDatePicker datePicker = (WheelDatePicker) dialogView.findViewById(R.id.date_picker);
            datePicker.setDate(year, mon, day);
            datePicker.setWheelMargin(100);

            final WheelTimePicker timePicker = (WheelTimePicker) dialogView.findViewById(R.id.time_picker);
            timePicker.setShowSecond(false);
            timePicker.setWheelMargin(100);
            timePicker.setTime(hour, minute, 0);

            ViewHolder viewHolder = new ViewHolder(dialogView);
            DialogPlus.newDialog(getActivity())
                    .setContentHolder(viewHolder)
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
                                int mon = datePicker.getMonth();
                                int day = datePicker.getDay();
                                int hour = timePicker.getHour();
                                int minute = timePicker.getMinute();
                                int second = timePicker.getSecond();

                                schedulePresenter.setScheduleDateTime(year, mon, day, hour, minute, second);
                                dialog.dismiss();
                            } else if (id == R.id.cancel_layout) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .create().show();

        }


        @Override
        public void finishPage() {
            // Unlike the setters, this needs no view. Once finish has run, isFinishing is true, so
            // a repeated call returns early.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            getActivity().finish();
        }

        @Override
        public void showLoading() {
            // The loading and toast calls go straight to BaseFragment, without the lifecycle
            // checks the setters use.
            ScheduleEditTextFragment.this.showLoading();
        }

        @Override
        public void dismissLoading() {
            ScheduleEditTextFragment.this.dismissLoading();
        }

        @Override
        public void showToast(CharSequence msg) {
            ScheduleEditTextFragment.this.showToast(msg);
        }

        @Override
        public void showToast(@StringRes int res) {
            ScheduleEditTextFragment.this.showToast(res);
        }
    };

    /**
     * With a null entity no arguments bundle is set at all, so onCreate sees null arguments and
     * leaves schedule null.
     */
    public static ScheduleEditTextFragment newInstance(ScheduleModel entity) {
        ScheduleEditTextFragment fragment = new ScheduleEditTextFragment();
        if (entity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(ENTITY_KEY, entity);
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Fragment arguments are kept across recreation, so the same model is read again after
            // a configuration change.
            schedule = (ScheduleModel) getArguments().getSerializable(ENTITY_KEY);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_schedule_edit_text, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The presenter is built before the views are found. Any callback it makes from its
        // constructor therefore meets null views and is skipped by the guards.
        schedulePresenter = new SchedulePresenter2(viewCallback, getActivity(), new ScheduleRepository(getActivity()));

        contentEdit = (EditText) view.findViewById(R.id.content_et);
        chooseDateTimeLayout = (LinearLayout) view.findViewById(R.id.choose_date_time_layout);
        noRepeatDateText = (TextView) view.findViewById(R.id.no_repeat_date_tv);
        noRepeatTimeText = (TextView) view.findViewById(R.id.no_repeat_time_tv);
        repeatTimeText = (TextView) view.findViewById(R.id.repeat_time_tv);
        repeatLayout = (LinearLayout) view.findViewById(R.id.repeat_layout);
        repeatText = (TextView) view.findViewById(R.id.repeat_tv);
        delLayout = (RelativeLayout) view.findViewById(R.id.del_layout);

        // Must follow every findViewById, since the listeners dereference those fields at bind
        // time.
        bindClickListeners();

        // Runs last, so callbacks the presenter makes in response can reach bound views.
        loadSchedule();

    }

    private void bindClickListeners() {
        chooseDateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tap only forwards to the presenter; the fragment itself shows nothing
                // here.
                schedulePresenter.clearSchedules();
            }
        });

        repeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh chooser and dialog are built on every tap. The chooser is seeded from
                // getScheduleCount each time, so earlier choices come back through the presenter
                // rather than through the chooser.
                WeekGridChooser weekGridChooser = new WeekGridChooser(getActivity());
                weekGridChooser.setSelectedDays(schedulePresenter.getScheduleCount());

                ViewHolder viewHolder = new ViewHolder(weekGridChooser.getView2());
                final DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentHolder(viewHolder)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(null).create();

                // Attached after the dialog is created. Each change sends cycle to removeSchedule
                // and writes repeat straight into repeatText, without the lifecycle checks the
                // setters use. The dialog has no click listener, so picking days never closes it;
                // being cancelable, it closes on back or an outside tap.
                weekGridChooser.setListener(new WeekGridChooser.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(String repeat, int cycle) {
                        schedulePresenter.removeSchedule(cycle);
                        repeatText.setText(repeat);
                    }
                });

                dialog.show();
            }
        });

        delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also only forwards to the presenter.
                schedulePresenter.loadSchedules();
            }
        });


        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence text;// 新输入的字符串
            private int selectionStart;// 光标开始
            private int selectionEnd;// 光标结束
            // Mixed text counts per character: for example, 20 CJK characters at 3 bytes each plus
            // 12 ASCII letters fill the 72 bytes exactly.
            private final int maxBytes = 72;// 设置最多可输入的字节数为24个汉字

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps a reference to the changed text; afterTextChanged measures this instead of
                // its own argument.
                text = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is read before deleting, so the character just before it is the one
                // removed when the limit is passed. With the cursor at the start, as after setText,
                // the last character is removed instead.
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                if (selectionStart <= 0) {
                    selectionStart = selectionEnd = s.length();
                }
                try {
                    // Byte count, not character count, is compared: a 73rd ASCII letter gives 73 >
                    // 72, so one character is removed. getBytes with a charset name declares a
                    // checked exception, which the catch below only prints.
                    if (text.toString().getBytes("UTF-8").length > maxBytes) {// 超出可输入范围
                        // With no selection this removes just the one character before the cursor.
                        // With a range selected it removes the range plus that character. Both
                        // delete and setText call this watcher again, and setText puts the cursor
                        // at the start, so a long paste is trimmed from the end one character at a
                        // time until it fits.
                        s.delete(selectionStart - 1, selectionEnd);// 删除超出的那部分字符串
                        contentEdit.setText(s);// 光标移到末尾
                        contentEdit.setSelection(contentEdit.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadSchedule() {
        // Passes the model from the arguments, possibly null, to the presenter's saveSchedule.
        schedulePresenter.saveSchedule(schedule);
    }

    /**
     * Sends the current label, already held to 72 bytes by the watcher, to setScheduleName. It
     * needs onViewCreated to have run, since contentEdit and the presenter are assigned there.
     */
    public void saveContent() {
        String content = contentEdit.getText().toString();
        schedulePresenter.setScheduleName(content);
    }
}

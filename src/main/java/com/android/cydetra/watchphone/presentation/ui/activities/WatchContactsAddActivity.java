/*
 * Builds the contact form and hands all the work to ContactsEditPresenter. At start,
 * saveCardNumber receives the contact, its position and the full list from the intent; on confirm,
 * addCardNumber receives the trimmed fields and the chosen type. The presenter talks back only
 * through viewCallback, whose methods, whatever their names, each set the title, fill one field,
 * check one type button, show a toast, or close the form through showLoading. The screen keeps no
 * contact state of its own apart from what the form shows.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.cydetra.watchphone.presentation.heartrate.ContactsEditPresenter;
import com.android.longcos.watchphone.presentation.base.CardNumberEditPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;

/**
 * 手表-添加或编辑亲情号码. The form for one watch contact: name, number, short number and type
 * (1 SIM card, 2 default family number, 3 other family number). Extras: LIST_ENTITY, the whole
 * contact list; for an edit also ENTITY, the contact, and POSITION, its place in the list. A
 * contact that passes the checks is handed back to the list screen, which saves the list.
 */
public class WatchContactsAddActivity extends BaseActivity {
    /**
     * These are the extra keys that other screens must use when starting this one; ENTITY and
     * LIST_ENTITY carry Parcelable CardNumberBean values.
     */
    public static final String EXTRA_ENTITY = "ENTITY";
    public static final String EXTRA_POSITION = "POSITION";
    public static final String EXTRA_LIST_ENTITY = "LIST_ENTITY";

    private TextView titleView;
    private EditText nameEditText;
    private EditText numberEditText;
    private EditText shortNumberEditText;
    private RadioGroup typeGroup;
    private RadioButton simTypeButton;
    private RadioButton familyTypeButton;
    private RadioButton otherTypeButton;

    private ContactsEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_contacts_add);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        nameEditText = (EditText) findViewById(R.id.name_et);
        numberEditText = (EditText) findViewById(R.id.number_et);
        shortNumberEditText = (EditText) findViewById(R.id.short_num_et);
        typeGroup = (RadioGroup) findViewById(R.id.type_rg);
        simTypeButton = (RadioButton) findViewById(R.id.type_sim_rb);
        familyTypeButton = (RadioButton) findViewById(R.id.type_family_rb);
        otherTypeButton = (RadioButton) findViewById(R.id.type_other_rb);

        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.toolbar_menu_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing whitespace is trimmed, and a field left blank arrives as an
                // empty string, not as null.
                presenter.addCardNumber(nameEditText.getText().toString().trim(),
                        numberEditText.getText().toString().trim(),
                        shortNumberEditText.getText().toString().trim(),
                        getCheckedType());
            }
        });

        // The views are looked up above, before the presenter is built and fed, because
        // viewCallback writes straight into those fields and would fail on a null view if it were
        // called earlier.
        presenter = new ContactsEditPresenter(viewCallback, this);
        // When the screen adds rather than edits, the intent has no ENTITY and no POSITION, so
        // contact is null and position falls back to -1; the presenter gets these values
        // unchanged.
        CardNumberBean contact = getIntent().getParcelableExtra(EXTRA_ENTITY);
        int position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        // This is null if the caller left LIST_ENTITY out, and it is passed on as it is.
        ArrayList<CardNumberBean> contacts = getIntent().getParcelableArrayListExtra(EXTRA_LIST_ENTITY);
        presenter.saveCardNumber(contact, position, contacts);
    }

    /**
     * The chosen contact type, or -1 when none is chosen.
     */
    private int getCheckedType() {
        // RadioGroup reports -1 when nothing is checked, which matches none of the ids. With the
        // family button checked, checkedId equals type_family_rb and 2 is returned.
        int checkedId = typeGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.type_sim_rb) {
            return 1;
        } else if (checkedId == R.id.type_family_rb) {
            return 2;
        } else if (checkedId == R.id.type_other_rb) {
            return 3;
        }
        return -1;
    }

    private final CardNumberEditPresenter.View2 viewCallback = new CardNumberEditPresenter.View2() {
        @Override
        public void showStatus(int titleRes) {
            // This method and the next few each fill one part of the form whatever their names;
            // this one sets the title from a string resource.
            titleView.setText(titleRes);
        }

        @Override
        public void showCardName(String name) {
            nameEditText.setText(name);
        }

        @Override
        public void showTitle(String number) {
            // Fills the number field, not a title.
            numberEditText.setText(number);
        }

        @Override
        public void showTip(String shortNumber) {
            // Fills the short-number field.
            shortNumberEditText.setText(shortNumber);
        }

        @Override
        public void showResult(boolean checked) {
            // showResult, showEnabled and showSuccess check the SIM, family and other buttons.
            // Checking one button in a RadioGroup unchecks the others, so the last call with true
            // wins, and false on the checked button leaves none checked.
            simTypeButton.setChecked(checked);
        }

        @Override
        public void showEnabled(boolean checked) {
            familyTypeButton.setChecked(checked);
        }

        @Override
        public void showSuccess(boolean checked) {
            otherTypeButton.setChecked(checked);
        }

        @Override
        public void showMessage(String message) {
            WatchContactsAddActivity.this.showToast(message);
        }

        @Override
        public void showMessage(@StringRes int resId) {
            // The two showMessage overloads differ only in taking text or a string resource; both
            // become toasts, as do showError and showWarning.
            WatchContactsAddActivity.this.showToast(resId);
        }

        @Override
        public void showError(@StringRes int resId) {
            WatchContactsAddActivity.this.showToast(resId);
        }

        @Override
        public void showWarning(String warning) {
            WatchContactsAddActivity.this.showToast(warning);
        }

        /**
         * The contact has been handed to the list screen: the form closes.
         */
        @Override
        public void showLoading() {
            // Apart from the back button, this is the only place the form closes.
            finish();
        }
    };
}

/*
 * Developer settings screen for choosing the HTTP server address and the long-connection push
 * endpoint, either from preset spinners or by typing, then storing both through PasswordStorage.
 * Picking a spinner item copies the preset into its edit field. The confirm button checks that the
 * push value has the "host|port" form before saving and closing. Two further buttons delete the
 * local hubaoxing.db database file or copy it to external storage.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.trinea.android.common.util.FileUtils;

import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.storage.PasswordStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.longpush.sdk.CydeTraPushInterface;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.math.NumberUtils;

public class ServerAddressActivity extends BaseActivity{

    private Spinner addrSpinner;
    private EditText serverEditText;

    private Spinner longConnSpinner;
    private EditText longConnEditText;
    private Button longConnButton;

    private Button sureButton;

    private Button delDatabaseButton;
    private Button exportDatabaseButton;

    /**
     * Spinner positions index straight into this array, so the array order is the order shown.
     */
    private String[] serverAddresses = {
            "https://worldhttps.server.example",
            "https://v2https.server.example",
            "http://v2.server.example:80",
            "http://203.0.113.1:7000",
            "http://203.0.113.2:7000",
            "http://203.0.113.3:7000",
            "http://203.0.113.4",
    };

    /**
     * Each entry is a host and a port joined by "|", the form the confirm button checks.
     */
    private String[] longConnAddresses = {
            "worldpush.server.example|8080",
            "push.server.example|80",
            "203.0.113.1|20000",
            "203.0.113.3|8080",
            "203.0.113.4|8080"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_addr);
        initToolbar();
        findViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findViews() {
        addrSpinner = (Spinner) findViewById(R.id.addr_sp);
        serverEditText = (EditText) findViewById(R.id.server_et);

        longConnSpinner = (Spinner) findViewById(R.id.long_conn__sp);
        longConnEditText = (EditText) findViewById(R.id.long_conn_et);
        longConnButton = (Button) findViewById(R.id.cydetra_conn_btn);

        sureButton = (Button) findViewById(R.id.sure_btn);
        delDatabaseButton = (Button) findViewById(R.id.del_database_btn);
        exportDatabaseButton = (Button) findViewById(R.id.export_database_btn);
    }

    private void setListeners() {
        addrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String url = serverAddresses[position];
                serverEditText.setText(url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        longConnSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String url = longConnAddresses[position];
                longConnEditText.setText(url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        longConnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serverAddr = serverEditText.getText().toString();
                String longConnection = longConnEditText.getText().toString();
                // An empty push value skips the check and is stored empty. Otherwise it is split
                // on a literal "|" (escaped because split takes a regex) and must give exactly two
                // parts with an all-digit port. "host|8080" passes, while "host:8080" gives one
                // part and "host|80a" fails the digit test; both show a toast and save nothing.
                if (!TextUtils.isEmpty(longConnection)) {
                    String[] ips = longConnection.split("\\|");
                    if (ips == null || ips.length != 2 || !NumberUtils.isDigits(ips[1])) {
                        Toast.makeText(getApplicationContext(), "长连接配置不正确，正确方式 192.168.1.103|8080",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The server address is stored without any check, and the screen closes right
                // after both values are saved.
                PasswordStorage passwordStorage = new PasswordStorage(getApplication());
                passwordStorage.setServerAddress(serverAddr);
                passwordStorage.setLongConnConfig(longConnection);
                finish();
            }
        });
        delDatabaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File oldPath = getDatabasePath("hubaoxing.db");
                if (oldPath != null) {
                    try {
                        // The open database is closed before its file is deleted. A failure to
                        // close is only logged, and the delete is still tried.
                        DatabaseProvider.getDb().close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    boolean success = oldPath.delete();
                    if (success) {
                        showMessage("删除成功！");
                    } else {
                        showMessage("删除失败！文件是否存在？？");
                    }
                    // The provider is initialised again with null whether or not the delete
                    // worked.
                    DatabaseProvider.init(null);
                }
            }
        });
        exportDatabaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File oldPath = getDatabasePath("hubaoxing.db");
                if (oldPath != null) {
                    // The copy goes to the root of external storage under the same file name.
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator; // 内存卡
                    boolean success = false;
                    try {
                        // Any exception during copying leaves success false and is reported as a
                        // failed export.
                        success = FileUtils.copyFile(oldPath.getAbsolutePath(), path + "hubaoxing.db");

                    } catch (Exception e) {
                    }
                    if (success) {
                        showMessage("导出成功！");
                    } else {
                        showMessage("导出失败！文件是否存在？？");
                    }

                }
            }
        });
    }

    private void initData() {
        ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(
                ServerAddressActivity.this,
                android.R.layout.simple_spinner_dropdown_item,
                serverAddresses);
        addrSpinner.setAdapter(addressAdapter);
        ArrayAdapter<String> longConnAdapter = new ArrayAdapter<String>(
                ServerAddressActivity.this,
                android.R.layout.simple_spinner_dropdown_item,
                longConnAddresses);
        longConnSpinner.setAdapter(longConnAdapter);

        // A Handler created here posts to the main thread one second after setup. The stored
        // values then overwrite any preset that the spinners' initial selection wrote into the
        // fields.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PasswordStorage passwordStorage = new PasswordStorage(getApplication());
                String savedArr = passwordStorage.getServerAddress();
                serverEditText.setText(savedArr);
                // Moves the cursor to the end of the loaded text.
                serverEditText.setSelection(serverEditText.length());
                String longConnection = passwordStorage.getConfig().getCydeTraPushConfig();
                longConnEditText.setText(longConnection);
                longConnEditText.setSelection(longConnEditText.length());
                // The push button's label shows whether the push SDK reports debug mode.
                if (CydeTraPushInterface.isDebug()) {
                    longConnButton.setText("长连接：DEBUG");
                } else {
                    longConnButton.setText("长连接：正式");
                }
            }
        }, 1000);
    }

}

/*
 * Opens the area database from the app's files directory, first copying the bundled asset there if
 * the file does not exist yet. After a copy it calls itself again, finds the file and opens it. An
 * IOException during the copy leaves the result null. An existing file is opened as it is, so a
 * changed asset is never copied over it.
 */
package com.cydetra.sdk.viewmodule.lyutils.cityhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ec.a.format.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/***
 * 复制assets下的数据库文件到data/data中
 */
class CityDbLoader {
    private final String dbFileName = "china_province_city_area.db";

    /***
     拷贝数据库
     */
    SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase sqLiteDatabase = null;
        //存放数据库地址
        File dir = context.getFilesDir();
        File dbFile = new File(dir, dbFileName);
        if (!dbFile.exists()) {
            InputStream is= null;
            try {
                is = context.getAssets().open(dbFileName);
                IoUtils.writeToFile(is, dbFile);
                sqLiteDatabase = openDatabase(context);//重新尝试读取文件
            } catch (IOException e) {
                //do nothing
            } finally {
                IoUtils.closeQuietly(is);
            }
        }else{
            Log.i("test","存在数据库");
            sqLiteDatabase= SQLiteDatabase.openOrCreateDatabase(dbFile,null);
        }
        return sqLiteDatabase;
    }

}

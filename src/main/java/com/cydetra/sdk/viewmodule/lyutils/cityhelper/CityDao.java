/*
 * Reads area rows from the china_areas table of a bundled SQLite file and turns each row into a
 * CityBean. The constructor opens the database through CityDbLoader, which may return null. In
 * that case every query returns an empty list, or null for findByName, instead of failing. All
 * results pass through readCities, which closes the cursor, so the returned lists stay usable
 * after the query.
 */
package com.cydetra.sdk.viewmodule.lyutils.cityhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

    /**
     * Null when the asset copy or open failed; it is opened once per dao and shared by all
     * queries.
     */
    private final SQLiteDatabase database;

    public CityDao(Context context) {
        CityDbLoader cityDbLoader = new CityDbLoader();
        database = cityDbLoader.openDatabase(context);
    }

    public List<CityBean> getProvinces() {
        return queryByType(2);
    }

    public List<CityBean> getCities() {
        return queryByType(3);
    }

    public List<CityBean> getDistricts() {
        return queryByType(4);
    }

    public List<CityBean> getChildren(String parentCode) {
        return queryByParentCode(parentCode);
    }

    /**
     * Prefix match: "abc" matches any name that starts with it, and % or _ inside name act as LIKE
     * wildcards. There is no ORDER BY, so SQLite decides which matching row comes first.
     */
    public CityBean findByName(String name) {
        if (database != null) {
            //使用like作为模糊查询
            String sql = "SELECT * FROM china_areas where name like ?";
            List<CityBean> cityBeans = readCities(database.rawQuery(sql, new String[]{name + "%"}));
            if (cityBeans != null && !cityBeans.isEmpty()) {
                return cityBeans.get(0);
            }
        }
        return null;
    }

    public List<CityBean> getAllCities() {
        if (database == null) {
            return new ArrayList<>();
        }
        StringBuilder stringBuilder = new StringBuilder();
        // UNION merges the type-3 rows with rows whose parent has type 32, 21 or 22, and drops
        // rows that appear in both.
        stringBuilder.append(" select * from china_areas where type = 3");
        stringBuilder.append(" union ");
        stringBuilder.append(" select * from china_areas c1 where exists (select * from china_areas as c2 where c2.type in (32,21,22) and c2.code = c1.parent_code) ");
        Cursor cursor = database.rawQuery(stringBuilder.toString(), null);
        return readCities(cursor);
    }

    private List<CityBean> queryByType(int type) {
        if (database == null) {
            return new ArrayList<>();
        }
        String sql = "SELECT * FROM china_areas WHERE type = " + type;
        Cursor cursor = database.rawQuery(sql, null);
        return readCities(cursor);
    }

    private List<CityBean> queryByParentCode(String parentCode) {
        if (database == null) {
            return new ArrayList<>();
        }
        // parentCode is put into the SQL as written; a null gives "parent_code = null", which
        // matches no rows.
        String sql = "SELECT * FROM china_areas WHERE parent_code = " + parentCode;
        Cursor cursor = database.rawQuery(sql, null);
        return readCities(cursor);
    }

    /**
     * 从游标读取城市/地区
     */
    private List<CityBean> readCities(Cursor cursor) {
        List<CityBean> cities = new ArrayList<>();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String code = cursor.getString(cursor.getColumnIndex("code"));
            String parentCode = cursor.getString(cursor.getColumnIndex("parent_code"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String pinyinFirstLetter = cursor.getString(cursor.getColumnIndex("pinyin_first_letter"));
            cities.add(new CityBean(name, code, parentCode, type, pinyinFirstLetter));
        }
        cursor.close();
        return cities;
    }

}

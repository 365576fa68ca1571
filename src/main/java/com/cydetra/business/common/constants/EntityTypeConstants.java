/*
 * Shared key strings for subclasses. packagePrefix is computed only once, at class initialisation,
 * from AppConfig.packageName.
 */
package com.cydetra.business.common.constants;

import com.cydetra.business.common.config.AppConfig;

public class EntityTypeConstants {

    /**
     * If this class is initialised before App.onCreate sets AppConfig.packageName, the prefix
     * becomes "." and does not change afterwards.
     */
    protected static final String packagePrefix = AppConfig.packageName + ".";

    // 基类常量
    public static final String ENTITY_1_KEY = "ENTITY_1";
    public static final String ENTITY_2_KEY = "ENTITY_2";
    public static final String ENTITY_3_KEY = "ENTITY_3";
    public static final String TYPE_1_KEY = "TYPE_1";
    public static final String TYPE_2_KEY = "TYPE_2";
    public static final String TYPE_3_KEY = "TYPE_3";

}

package com.ec.module.ecpagerdatepicker;

/**
 * What one cell of the date picker stands for.
 */
public enum PickerTypeEnum {
    /** One cell per day. */
    DAY,
    /** One cell per month. */
    MONTH
}

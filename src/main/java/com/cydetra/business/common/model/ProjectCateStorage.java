package com.cydetra.business.common.model;

/**
 * What one watch model (its project category, as the server reports it in a watch's projectCate)
 * supports, read from the asset projectcate.json. A category the asset does not list supports
 * nothing.
 */
public class ProjectCateStorage {

    private String projectCate;
    /**
     * The watch stays connected, so it always shows as online.
     */
    private boolean alwaysOnline;
    /**
     * Supports voice chat.
     */
    private boolean chat;
    /**
     * Supports heart-rate measuring.
     */
    private boolean heartRate;
    /**
     * Supports class-time quiet mode.
     */
    private boolean classStop;
    /**
     * Supports safe areas (fences).
     */
    private boolean fence;
    /**
     * Supports step counting.
     */
    private boolean stepCounter;
    /**
     * Supports sleep times.
     */
    private boolean sleep;
    /**
     * Supports blood-oxygen measuring.
     */
    private boolean bloodOxygen;
    /**
     * Supports Wi-Fi hotspot setting.
     */
    private boolean wifiSetting;
    /**
     * Supports forbidding switching the watch off.
     */
    private boolean forbidShutdown;
    /**
     * Supports switching the watch off remotely.
     */
    private boolean forceShutdown;
    /**
     * Supports one-way (listen-in) calls.
     */
    private boolean oneDirectionCall;
    /**
     * A one-way call is started through a server request.
     */
    private boolean oneDirectionCallInterface;
    /**
     * Settings reach the watch by SMS.
     */
    private boolean needSendSMS;
    /**
     * Supports checking the phone bill.
     */
    private boolean checkPhoneBill;
    /**
     * The watch takes calls from its contacts only, so the contact list cannot be edited.
     */
    private boolean limitPhoneCall;
    /**
     * Supports power saving.
     */
    private boolean powerSave;
    /**
     * Supports volume setting.
     */
    private boolean volumeSetting;
    /**
     * Supports setting how notices alert (vibration).
     */
    private boolean notifyVibration;
    /**
     * How many schedules the watch can hold.
     */
    private int scheduleNum;

    /**
     * For the JSON parser.
     */
    private ProjectCateStorage() {
    }

    /**
     * A category that supports nothing.
     */
    public ProjectCateStorage(String projectCate) {
        this.projectCate = projectCate;
    }

    public String getProjectCate() {
        return projectCate;
    }

    public boolean isAlwaysOnline() {
        return alwaysOnline;
    }

    public boolean isChat() {
        return chat;
    }

    public boolean isHeartRate() {
        return heartRate;
    }

    public boolean isClassStop() {
        return classStop;
    }

    public boolean isFence() {
        return fence;
    }

    public boolean isStepCounter() {
        return stepCounter;
    }

    public boolean isSleep() {
        return sleep;
    }

    public boolean isBloodOxygen() {
        return bloodOxygen;
    }

    public boolean isWifiSetting() {
        return wifiSetting;
    }

    public boolean isForbidShutdown() {
        return forbidShutdown;
    }

    public boolean isForceShutdown() {
        return forceShutdown;
    }

    public boolean isOneDirectionCall() {
        return oneDirectionCall;
    }

    public boolean isOneDirectionCallInterface() {
        return oneDirectionCallInterface;
    }

    public boolean isNeedSendSMS() {
        return needSendSMS;
    }

    public boolean isCheckPhoneBill() {
        return checkPhoneBill;
    }

    public boolean isLimitPhoneCall() {
        return limitPhoneCall;
    }

    public boolean isPowerSave() {
        return powerSave;
    }

    public boolean isVolumeSetting() {
        return volumeSetting;
    }

    public boolean isNotifyVibration() {
        return notifyVibration;
    }

    public int getScheduleNum() {
        return scheduleNum;
    }
}

/*
 * Holds the server address and the remembered login as one immutable value: all four fields are
 * final and set only by the constructor, so a change means building a new instance.
 */
package com.cydetra.business.watch.storage.model;

/**
 * The stored setup of the app: the server address and the remembered login.
 */
public class SetupInfo {

    private final String serverAddr;
    private final String loginUserName;
    private final String password;
    private final boolean firstRun;

    /**
     * Takes the values as given, with no checks; null strings stay null.
     */
    public SetupInfo(String serverAddr, String loginUserName, String password, boolean firstRun) {
        this.serverAddr = serverAddr;
        this.loginUserName = loginUserName;
        this.password = password;
        this.firstRun = firstRun;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isFirstRun() {
        return firstRun;
    }
}

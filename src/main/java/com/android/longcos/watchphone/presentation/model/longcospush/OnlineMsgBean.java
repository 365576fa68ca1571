package com.android.longcos.watchphone.presentation.model.longcospush;

/**
 * A push message (mtype 2) telling that a watch came online. Its content is not read: the app
 * only reloads its watch list on it.
 */
public class OnlineMsgBean {
}

/*
 * Carries one nickname string for the user.
 */
package com.android.longcos.watchphone.presentation.ui.event;

public class SetUserInfoNicknameEvent {

    public String nickname;

}

package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to a phone-balance query of a watch.
 */
public class PhoneBalanceBean implements Serializable {
}

package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to a device-info query of a watch.
 */
public class DeviceInfoBean implements Serializable {
}

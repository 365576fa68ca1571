package com.cydetra.longpush.sdk.push.business.entity;

import java.io.Serializable;

/**
 * One message of a GET_MSG packet's body. Nothing reads its fields, so it holds none.
 */
public class MsgBean implements Serializable {
}

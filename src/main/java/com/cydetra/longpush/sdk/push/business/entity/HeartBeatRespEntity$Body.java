/*
 * Heartbeat reply body holding a single retcode, with no accessors.
 */
package com.cydetra.longpush.sdk.push.business.entity;

public class HeartBeatRespEntity$Body
{
  private int retcode;
}

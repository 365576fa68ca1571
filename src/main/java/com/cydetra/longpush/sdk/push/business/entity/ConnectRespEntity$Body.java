/*
 * Body of the server's reply to a connect request, read by SocketEventListener when the command is
 * 4098.
 */
package com.cydetra.longpush.sdk.push.business.entity;

public class ConnectRespEntity$Body
{
  /**
   * SocketEventListener compares host and port with the current target: a match starts heartbeats,
   * port 0 reconnects to the current server, and anything else moves to this address.
   */
  private String host;
  private int port;
  private int retcode;
  private int uid;

  public String getHost()
  {
    return this.host;
  }

  public int getPort()
  {
    return this.port;
  }

  public int getRetcode()
  {
    return this.retcode;
  }

  public int getUid()
  {
    return this.uid;
  }

  public void setHost(String host)
  {
    this.host = host;
  }

  public void setPort(int port)
  {
    this.port = port;
  }

  public void setRetcode(int retcode)
  {
    this.retcode = retcode;
  }

  public void setUid(int uid)
  {
    this.uid = uid;
  }
}

/*
 * Stand-in for Umeng Share's UMShareListener (not served here): the outcome of a share. The app
 * passes none, so it has no members here.
 */
package com.umeng.socialize;

public interface UMShareListener {
}

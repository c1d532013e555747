/*
 * A type with no members, carried by SsjjHaiWaiListener.onCallback.
 */
package com.welvaren.net;

public class SsjjHaiWaiParams {
}

/*
 * An exception with no members, taken by WelvarenDialogListener.onWelvarenException.
 */
package com.welvaren.net;

public class WelvarenException extends Exception {
}

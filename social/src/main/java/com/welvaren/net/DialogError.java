/*
 * An exception type with no members of its own; WelvarenDialogListener.onError takes it.
 */
package com.welvaren.net;

public class DialogError extends Exception {
}

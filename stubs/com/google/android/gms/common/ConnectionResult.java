/*
 * Stand-in for Google Play services' ConnectionResult (the Play services app can't run here): the
 * location stand-in always connects, so no result is ever handed to a failure listener.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}

/*
 * Stand-in for Google Play services' Api token (the Play services app can't run here): it only
 * names the API a client is built for.
 */
package com.google.android.gms.common.api;

public final class Api {
}

// Stand-in for Google Play services: an API (with options of type O) for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api<O> {
}

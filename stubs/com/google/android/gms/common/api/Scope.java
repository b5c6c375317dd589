package com.google.android.gms.common.api;

/** Stand-in for Google Play services' OAuth scope: its URI only. */
public final class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}

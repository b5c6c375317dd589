package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Google Play services' sign-in options, which this machine cannot have: the fields
 * and statics that the app reads, under the names it reads them by.
 */
public final class GoogleSignInOptions {
    /** The profile, email, openid, games-lite and games scopes. */
    public static final Scope o = new Scope("profile");
    public static final Scope p = new Scope("email");
    public static final Scope q = new Scope("openid");
    public static final Scope r = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope s = new Scope("https://www.googleapis.com/auth/games");
    /** The default options: the user's id and profile. */
    public static final GoogleSignInOptions n = new GoogleSignInOptions(3, new ArrayList<>(List.of(q, o)), null, false, false, false, null, null, new HashMap<>(), null);

    /** The scopes. */
    public final ArrayList<Scope> e;
    /** The account to sign in with, or null for the user's choice. */
    public final Account f;
    /** Whether a server auth code is requested, and whether it must give a refresh token. */
    public final boolean h;
    public final boolean i;
    /** The server client id. */
    public final String j;
    /** The hosted domain. */
    public final String k;
    /** The extensions. */
    public final ArrayList<Object> l;
    /** The log session id. */
    public final String m;

    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested, boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain, HashMap<Integer, Object> extensions, String logSessionId) {
        this.e = scopes;
        this.f = account;
        this.h = serverAuthCodeRequested;
        this.i = forceCodeForRefreshToken;
        this.j = serverClientId;
        this.k = hostedDomain;
        this.l = new ArrayList<>(extensions.values());
        this.m = logSessionId;
    }

    /** The extensions by their index. */
    public static HashMap<Integer, Object> c(ArrayList<Object> extensions) {
        HashMap<Integer, Object> byIndex = new HashMap<>();
        for (int index = 0; index < extensions.size(); index++) {
            byIndex.put(index, extensions.get(index));
        }
        return byIndex;
    }
}

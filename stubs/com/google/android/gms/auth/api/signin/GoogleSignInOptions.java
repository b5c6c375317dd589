package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for Google Play services' sign-in options, which this machine cannot have: the fields
 * and statics that the app reads.
 */
public final class GoogleSignInOptions {
    /** The profile, email, openid, games-lite and games scopes. */
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope EMAIL = new Scope("email");
    public static final Scope OPENID = new Scope("openid");
    public static final Scope GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope GAMES = new Scope("https://www.googleapis.com/auth/games");
    /** The default options: the user's id and profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(3, new ArrayList<>(List.of(OPENID, PROFILE)), null, false, false, false, null, null, new HashMap<>(), null);

    /** The scopes. */
    public final ArrayList<Scope> scopes;
    /** The account to sign in with, or null for the user's choice. */
    public final Account account;
    /** Whether a server auth code is requested, and whether it must give a refresh token. */
    public final boolean serverAuthCodeRequested;
    public final boolean forceCodeForRefreshToken;
    /** The server client id. */
    public final String serverClientId;
    /** The hosted domain. */
    public final String hostedDomain;
    /** The extensions. */
    public final ArrayList<Object> extensions;
    /** The log session id. */
    public final String logSessionId;

    /**
     * This stub drops version and idTokenRequested, while Play services' class keeps whether an ID
     * token was requested.
     */
    public GoogleSignInOptions(int version, ArrayList<Scope> scopes, Account account, boolean idTokenRequested, boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain, HashMap<Integer, Object> extensions, String logSessionId) {
        this.scopes = scopes;
        this.account = account;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = new ArrayList<>(extensions.values());
        this.logSessionId = logSessionId;
    }

    /** The extensions by their index. */
    public static HashMap<Integer, Object> extensionMap(ArrayList<Object> extensions) {
        HashMap<Integer, Object> byIndex = new HashMap<>();
        for (int index = 0; index < extensions.size(); index++) {
            byIndex.put(index, extensions.get(index));
        }
        return byIndex;
    }
}

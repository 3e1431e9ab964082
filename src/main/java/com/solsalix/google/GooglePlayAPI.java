/*
 * Runs Google sign-in through one shared instance and, once sign-in succeeds, starts billing setup
 * in IGPPay. init must be called first with the host activity, because it builds the sign-in
 * client that SignIn and Connection use. The host activity must forward its onActivityResult calls
 * here, so the result tagged with the sign-in request code reaches handleSignInResult. A failed
 * sign-in is only logged, so billing setup does not start in that case.
 */
package com.solsalix.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

public class GooglePlayAPI {

    /**
     * Created lazily by getInstance; creation has no locking.
     */
    private static GooglePlayAPI instance;
    // 区分登录成功回调值
    private final static int RC_SIGN_IN = 9001;
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    // 全局登录客户端
    private GoogleSignInClient mSignInClient;
    /**
     * Launches the sign-in intent and is later passed to IGPPay.Init as the activity for billing.
     */
    private Activity mActivity;
    private Context mContext;

    public static GooglePlayAPI getInstance() {
        if (instance == null) {
            instance = new GooglePlayAPI();
        }
        return instance;
    }

    /**
     * Keeps both references and builds a client for the default sign-in with email added; calling
     * init again replaces the client.
     */
    public void init(Activity activity, Context context) {
        mContext = context;
        mActivity = activity;
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mSignInClient = GoogleSignIn.getClient(context, signInOptions);
    }

    public void SignIn() {
        Log.w("GoogleAPI", "GooglePlayAPI, SignIn, StartTry");
        Intent signInIntent = mSignInClient.getSignInIntent();
        // The request code lets onActivityResult tell this result apart from other results
        // delivered to the same activity.
        startActivityForResult(mActivity, signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task,requestCode,resultCode);
        }
    }

    /**
     * IGPPay calls this when billing is not yet set up; it only starts sign-in, and billing setup
     * follows from the sign-in result.
     */
    public void Connection() {
        SignIn();
    }

    // 后台处理登录结果数据
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask,int requestCode,int resultCode) {
        try {
            // getResult throws ApiException when sign-in failed, so the lines below run only for a
            // signed-in account; the account itself is not used afterwards.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.w("GoogleAPI", "GooglePlayAPI, handleSignInResult, Sign_OK");
            // Each successful sign-in calls Init again, which creates a new billing client and
            // connects it.
            IGPPay.getInstance().Init(mActivity);
        } catch (ApiException e) {
            Log.w("GoogleAPI", "GooglePlayAPI, handleSignInResult, e =" + e);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored, so no activity starts and no result comes back.
        if(intent == null){
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

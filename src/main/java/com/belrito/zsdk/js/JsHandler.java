/*
 * Receives commands from page JavaScript through one bridge method and routes each by name, mostly
 * to the shared CmdDashboard instance, otherwise to login handling or to the fragment that owns
 * the page. A handler is built for one of four fragment kinds; the constructor used decides which
 * fragment field is set, and the other three stay null. Each call carries a command name and a
 * JSON parameter string. An unknown name or any thrown exception is only printed.
 */
package com.belrito.zsdk.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belrito.zsdk.Library;
import com.belrito.zsdk.R;
import com.belrito.zsdk.gui.DialogRequestIpFragment;
import com.belrito.zsdk.gui.DialogSocialFragment;
import com.belrito.zsdk.gui.MobileHaveBackButtonFragment;
import com.belrito.zsdk.gui.MobileWebFragment;
import com.belrito.zsdk.model.v2.UserInfoV2Model;
import com.belrito.zsdk.utils.Res;

import kotlin.Unit;

/**
 * Object of this class used as a facade to forward ajax JSON to specific command objects
 */

public  class JsHandler {
    private static String TAG = JsHandler.class.getSimpleName();

    /**
     * Activity used for intents, toasts and dialogs by every routed command.
     */
    private Activity activity;
    /**
     * Only one of these four fragment fields is set, matching the constructor that was called.
     */
    private MobileWebFragment webFragment;
    private DialogSocialFragment webDialogFragment;
    private DialogRequestIpFragment dialogRequestFragment;
    private MobileHaveBackButtonFragment webDialogHaveBackButton;
    
    /**
     * Construct js event handler
     * @param activity
     */
    public JsHandler(Activity activity, MobileWebFragment webFragment) {
        this.activity = activity;
        this.webFragment = webFragment;
    }

    public JsHandler(Activity activity, DialogSocialFragment webFragment) {
        this.activity = activity;
        this.webDialogFragment = webFragment;
    }
	public JsHandler(Activity activity, DialogRequestIpFragment webFragment) {
        this.activity = activity;
        this.dialogRequestFragment = webFragment;
    }

    public JsHandler(Activity activity, MobileHaveBackButtonFragment webFragment) {
        this.activity = activity;
        this.webDialogHaveBackButton = webFragment;
    }
	
    /**
     * This is the public interface function (callback) for the javascript in the web page
     * @param command
     * @param params
     */
    @JavascriptInterface
    public void executeFunctionP(String command, String params){
        try{
            Log.i(TAG, "executeFunctionP: command = "+command+"; params = "+params);

            // valueOf needs an exact, case-sensitive match with a switchCommandJS constant. Any
            // other name throws IllegalArgumentException, which is caught and printed below.
            switchCommandJS c = switchCommandJS.valueOf(command);

            switch (c){
                case pzaeGuest:
                    // CmdLoginV2 takes a Kotlin function, so the lambda returns Unit.INSTANCE. The
                    // guest user is handed on to the library's login success callback.
                    CmdLoginV2.getInstance().pzaeGuest(activity, user -> { Library.getInstance().callbackLoginSuccessV2(user); return Unit.INSTANCE; });
                    break;
                case pzaeSuccess:
                    try {
                        // Here params is the user JSON itself; Gson maps it onto UserInfoV2Model,
                        // which is then saved and reported as a login.
                        UserInfoV2Model user = new Gson().fromJson(params, UserInfoV2Model.class);
                        CmdLoginV2.getInstance().pzaeSuccess(activity, user);
                        Library.getInstance().callbackLoginSuccessV2(user);
                    } catch (Exception e) {
                        // JavaScript bridge methods run off the main thread, so the toast is
                        // posted to the UI thread.
                        activity.runOnUiThread(() -> Toast.makeText(activity, Res.string(activity, R.string.something_went_wrong), Toast.LENGTH_LONG).show());
                    }
                    break;

                case pzaeOpenContact:
                    CmdDashboard.getInstance().pzaeOpenContact(activity, params);
                    break;

                case pzaeSendEmail:
                    CmdDashboard.getInstance().pzaeSendEmail(activity, params);
                    break;

                case pzaeSendSMS:
                    CmdDashboard.getInstance().pzaeSendSMS(activity, params);
                    break;

                case pzaeOpenBrowser:
                    CmdDashboard.getInstance().pzaeOpenBrowser(activity, params);
                    break;
                case hideButtonBack:
                    // hideButtonBack and showButtonBack act only when the handler was built with a
                    // MobileWebFragment.
                    if(webFragment != null)
                        webFragment.hideButtonBack();
                    break;
                case showButtonBack:
                    if(webFragment != null)
                        webFragment.showButtonBack();
                    break;

                case pzaeOpenGroup:
                    CmdDashboard.getInstance().librarypzaeOpenGroup(activity, params);
                    break;

                case pzaeOpenModal:
                    CmdDashboard.getInstance().pzaeOpenModal(activity, params);
                    break;

                case pzaeMakePhoneCall:
                    CmdDashboard.getInstance().pzaeMakePhoneCall(activity, params);
                    break;

                case pzaeCopyToClipboard:
                    CmdDashboard.getInstance().pzaeCopyToClipboard(activity, params);
                    break;

                case pzaeUpload:
                    // pzaeUpload starts the photo flow; the chosen image comes back later through
                    // CmdDashboard.handleResult.
                    CmdDashboard.getInstance().selectImage(activity, webFragment, params);
                    break;

                case pzaeGetIssue:
                    CmdDashboard.getInstance().pzaeGetIssue(activity, webFragment,params);
                    break;
                case deleteImageData:
                    CmdDashboard.getInstance().deleteImageData(activity, webFragment,params);
                    break;

                // pzaeGetError discards all collected issue photos without uploading them.
                case pzaeGetError:
                    CmdDashboard.getInstance().clearImageData(activity);
                    break;
                case pzaeCloseWindow:
                    webDialogFragment.dismiss();
                    break;
                case pzaeOpenFanPage:
                    CmdDashboard.getInstance().libraryOpenFBFanpage(activity, params);
                    break;
                case pzaeBlockIp:
                    Log.e("js",params);
                    if(dialogRequestFragment != null)
                        dialogRequestFragment.getOnRequestIp().onGetRequestIp(params);
                    break;
                case pzaeTrack:
                    CmdDashboard.getInstance().trackingFromWeb(activity,params);
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The constant names are the exact command strings the page sends to executeFunctionP.
     */
    private enum switchCommandJS {
        pzaeSuccess,
        pzaeGuest,
        pzaeOpenContact,
        pzaeSendEmail,
        pzaeSendSMS,
        pzaeOpenBrowser,
        pzaeOpenGroup,
        pzaeOpenModal,
        pzaeMakePhoneCall,
        pzaeCopyToClipboard,
        pzaeUpload,
        pzaeGetIssue,
        deleteImageData,
        pzaeCloseWindow,
        pzaeOpenFanPage,
        pzaeGetError,
        pzaeBlockIp,
        pzaeTrack,
        hideButtonBack,
        showButtonBack




    }




}

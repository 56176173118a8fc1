/*
 * Gives a default WFIUser whose login, logout, auth, account-center, forum and phone calls do
 * nothing, whose boolean checks all return false and whose supportForum returns 0. An
 * implementation can extend it and override only what its channel provides.
 */
package com.wf.sdk.adaimpl;

import android.app.Activity;

import com.wf.sdk.itfaces.BindIdCardDialogCloseListener;
import com.wf.sdk.itfaces.WFExitIAPListener;
import com.wf.sdk.itfaces.WFIUser;
import com.wf.sdk.obj.WFUserRoleInfo;

public class WFUserAdapter implements WFIUser {
    @Override
    public void login() {

    }

    @Override
    public boolean isSupportLogout() {
        return false;
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(WFUserRoleInfo extraData) {
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void exit(WFExitIAPListener exitIAPListener) {
        // exit is the only method with behaviour: it hands straight to the listener's showExit and
        // needs a non-null listener.
        exitIAPListener.showExit();
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public boolean supportRealNameAuth() {
        return false;
    }

    @Override
    public void realNameAuth(Activity activity) {

    }

    @Override
    public void showAccountCenterByRoute(Activity context, String route) {

    }

    /**
     * Returns 0 rather than false because the interface types this check as an int.
     */
    @Override
    public int supportForum() {
        return 0;
    }

    @Override
    public void junmpToForum() {

    }

    @Override
    public void realNameAuthWithoutTipDialog(Activity context, int user_auth_control, String tipContent, BindIdCardDialogCloseListener bindIdCardDialogCloseListener) {

    }

    @Override
    public boolean needRequestPermission() {
        return false;
    }

    @Override
    public boolean supportAcd() {
        return false;
    }

    @Override
    public boolean supportBindPhone() {
        return false;
    }

    @Override
    public void bindPhone(Activity context) {

    }

}

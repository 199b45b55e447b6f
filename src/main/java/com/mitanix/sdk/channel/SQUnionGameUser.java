/*
 * Account adapter whose methods each delegate to the SQUnionGameSdk singleton, passing the
 * inherited activity where the SDK call takes one. The constructor initializes that SDK, so it is
 * ready before any login or role call arrives. Role methods such as enterGame and createRole drop
 * paramStr; only tokenVerify forwards it.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IUser;

public class SQUnionGameUser extends IUser {
    public SQUnionGameUser(Activity activity) {
        super(activity);

        SQUnionGameSdk.getInstance().initSDK(activity);
    }

    @Override
    public void login() {
        SQUnionGameSdk.getInstance().login(activity);
    }

    @Override
    public void logout() {
        SQUnionGameSdk.getInstance().logout(activity);
    }

    @Override
    public void switchUser() {
        SQUnionGameSdk.getInstance().switchAccount(activity);
    }

    @Override
    public boolean checkFuncSupport(int code) {
        return SQUnionGameSdk.getInstance().checkFuncSupport(code);
    }

    @Override
    public void callFunction(int code) {
        SQUnionGameSdk.getInstance().callFunction(activity,code);
    }

    @Override
    public void enterGame(String paramStr) {
        SQUnionGameSdk.getInstance().enterGame();
    }

    @Override
    public void createRole(String paramStr) {
        SQUnionGameSdk.getInstance().createRole();
    }

    @Override
    public void roleGradeUp(String paramStr) {
        SQUnionGameSdk.getInstance().roleLevelUpgrade();
    }

    @Override
    public void roleRename(String paramStr) {
        SQUnionGameSdk.getInstance().roleRename();
    }

    @Override
    public void roleHeartBeat(String paramStr) {
        SQUnionGameSdk.getInstance().roleHeartBeat();
    }

    @Override
    public void tokenVerify(String paramStr) {
        SQUnionGameSdk.getInstance().tokenVerify(activity, paramStr);
    }

    @Override
    public boolean exitDialog() {
        // Returns true after asking the SDK to exit, so the exit is always reported as handled
        // here.
        SQUnionGameSdk.getInstance().exit(activity);
        return true;
    }
}

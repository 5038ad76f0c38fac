package com.obdavex.loginmodule.common;

import com.obdavex.loginmodule.model.MVUserProfile;

/**
 * Holds the signed-in user. The sign-in service itself can't be had here: a user is signed in
 * when setUserInfo is given a profile with a token.
 */
public class LoginModule {

  private static LoginModule instance;
  private MVUserProfile userInfo = new MVUserProfile();

  private LoginModule() {
  }

  /**
   * This is synchronized so that two threads arriving first can't each build an instance.
   */
  public static synchronized LoginModule getInstance() {
    if (instance == null) {
      instance = new LoginModule();
    }
    return instance;
  }

  public static boolean isSignedIn() {
    MVUserProfile user = getInstance().getUserInfo();
    // Either token counts. An empty string is not null, so it also counts as signed in.
    return user.getJWTToken() != null || user.getAccessToken() != null;
  }

  public MVUserProfile getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(MVUserProfile userInfo) {
    // A null profile is replaced by an empty one, so getUserInfo never returns null.
    this.userInfo = userInfo == null ? new MVUserProfile() : userInfo;
  }
}

/*
 * Plain mutable holder for a user's id, name, email, avatar URL and two tokens, with a getter and
 * setter for each. LoginModule.isSignedIn treats a profile as signed in when either token is
 * non-null.
 */
package com.obdavex.loginmodule.model;

/**
 * The signed-in user's details and tokens.
 */
public class MVUserProfile {

  private String uid;
  private String name;
  private String email;
  private String avatarUrl;
  /**
   * The two tokens are independent. AuthInterceptorTest expects the JWT in the Authorization
   * header by default, and this access token when the use_access_token preference is true.
   */
  private String accessToken;
  private String jwtToken;

  public String getAccessToken() {
    return accessToken;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public String getEmail() {
    return email;
  }

  public String getJWTToken() {
    return jwtToken;
  }

  public String getName() {
    return name;
  }

  public String getUid() {
    return uid;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setJWTToken(String jwtToken) {
    this.jwtToken = jwtToken;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }
}

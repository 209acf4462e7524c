// Stand-in for the Facebook SDK: the outcome of a successful login.
package com.facebook.login;

public class LoginResult {
}

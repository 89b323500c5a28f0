/*
 * Holds a user's name, id, type, login state and credentials as plain mutable fields with getters.
 */
package com.syrivel.android.core.settings;

/**
 * Represents the user of the host application
 *
 */

public class User {

    private String login;
    private String password;

    private String _name;
    private String _id;

    private boolean _loggedIn;
    private String _type;

    /**
     * Leaves every field null and the logged-in flag false until setValues is called.
     */
    public User() {
    }

    public User(String userName, String id, String userType, boolean isLoggedIn, String userLogin, String userPassword) {
        _name = userName;
        _id = id;
        _type = userType;
        _loggedIn = isLoggedIn;
        login = userLogin;
        password = userPassword;
    }

    /**
     * Replaces the name, id, type and login state. It keeps login and password as set by the
     * constructor, which are null after the no-argument one.
     */
    public void setValues(String name, String id, String userType, boolean isLoggedIn) {
        _name = name;
        _id = id;
        _loggedIn = isLoggedIn;
        _type = userType;
    }

    public String getName() {
        return _name;
    }

    public String getId() {
        return _id;
    }

    public boolean isLoggedIn() {
        return _loggedIn;
    }

    public String getType() {
        return _type;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}

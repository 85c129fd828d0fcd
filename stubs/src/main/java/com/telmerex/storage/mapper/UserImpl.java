/*
 * Stand-in for the platform's UserImpl (not available here): the plain User that JSPPage fills in
 * and UserManager returns; valid when its id is positive.
 */
package com.telmerex.storage.mapper;

import com.telmerex.user.User;

public class UserImpl implements User {
    private int id;
    private int presentationId;
    private String login;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getPresentationId() {
        return presentationId;
    }

    public void setPresentationId(int presentationId) {
        this.presentationId = presentationId;
    }

    @Override
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    @Override
    public boolean isValid() {
        return id > 0;
    }

    @Override
    public String toString() {
        return "User[id=" + id + ", presentationId=" + presentationId + ", login=" + login + "]";
    }
}

package com.belrivo.beacenov.net.entity;

import java.io.Serializable;

/**
 * The signed-in user as the backend returns it; kept by LoginUtil as a serialised object.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    public String getUserId() {
        return userId;
    }
}

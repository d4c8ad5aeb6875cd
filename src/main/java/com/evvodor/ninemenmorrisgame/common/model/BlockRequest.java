/*
 * Request holding the caller's username and password plus a blockuser string naming a second user.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class BlockRequest {

    private String username;
    private String password;
    /**
     * The field and its accessors share the lowercase name blockuser, so field-based and
     * bean-based mapping agree on the key.
     */
    private String blockuser;

    public String getBlockuser() {
        return blockuser;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setBlockuser(String blockuser) {
        this.blockuser = blockuser;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Holds the outcome of a login: success and blocked flags, the user's credentials as a User, and
 * an OldUser record with username, score, name and avatar.
 */
package com.evvodor.ninemenmorrisgame.common.data;

public class LoginResult {

    private boolean blocked;
    private boolean success;
    private OldUser oldUser;
    private User userInfo;

    /**
     * Non-static inner class, so creating an instance needs an enclosing LoginResult, as in
     * loginResult.new OldUser().
     */
    public class OldUser {
        private String username;
        private int scoreDot;
        private String name;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public int getScoredot() {
            return scoreDot;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScoredot(int scoreDot) {
            this.scoreDot = scoreDot;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public OldUser getOldUser() {
        return oldUser;
    }

    /**
     * getUserinfo and setUserinfo name the property userinfo for bean-style tools, while the field
     * is userInfo; isBlock and isSucc likewise expose block and succ, and getScoredot exposes
     * scoredot.
     */
    public User getUserinfo() {
        return userInfo;
    }

    public boolean isBlock() {
        return blocked;
    }

    public boolean isSucc() {
        return success;
    }

    public void setBlock(boolean blocked) {
        this.blocked = blocked;
    }

    public void setOldUser(OldUser oldUser) {
        this.oldUser = oldUser;
    }

    public void setSucc(boolean success) {
        this.success = success;
    }

    public void setUserinfo(User userInfo) {
        this.userInfo = userInfo;
    }
}

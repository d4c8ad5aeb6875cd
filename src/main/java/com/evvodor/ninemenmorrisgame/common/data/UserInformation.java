/*
 * Profile of one user: username, display name, avatar, randomGame and chatState strings, email,
 * profile image, and the ints rate and state.
 */
package com.evvodor.ninemenmorrisgame.common.data;

public class UserInformation {

    private String username;
    private String name;
    private String avatar;
    private String randomGame;
    private String chatState;
    private String email;
    private String profileImage;
    /**
     * rate and state default to 0 and the strings to null until their setters run, so a reader
     * cannot tell an unset int from a real zero.
     */
    private int rate;
    private int state;

    public String getAvatar() {
        return avatar;
    }

    /**
     * getChat_state, getProfileimage and getRandomgame give bean-style tools the properties
     * chat_state, profileimage and randomgame, unlike the camel-case field names.
     */
    public String getChat_state() {
        return chatState;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getProfileimage() {
        return profileImage;
    }

    public String getRandomgame() {
        return randomGame;
    }

    public int getRate() {
        return rate;
    }

    public int getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChat_state(String chatState) {
        this.chatState = chatState;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileimage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRandomgame(String randomGame) {
        this.randomGame = randomGame;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

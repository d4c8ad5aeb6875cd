/*
 * Profile response bundling one user's UserInformation with a lastPlayed list of further
 * UserInformation entries.
 */
package com.evvodor.ninemenmorrisgame.common.model;

import com.evvodor.ninemenmorrisgame.common.data.UserInformation;

import java.util.List;

public class DozProfileResponse {

    private UserInformation info;
    private List<UserInformation> lastPlayed;

    public UserInformation getInfo() {
        return info;
    }

    /**
     * getLastplayed gives bean-style tools the property lastplayed, while the field is lastPlayed.
     */
    public List<UserInformation> getLastplayed() {
        return lastPlayed;
    }

    public void setInfo(UserInformation info) {
        this.info = info;
    }

    public void setLastplayed(List<UserInformation> lastplayed) {
        this.lastPlayed = lastplayed;
    }
}

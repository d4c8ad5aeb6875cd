/*
 * Response holding a list of friends as UserInformation entries and a Coins wrapper around one
 * coins string.
 */
package com.evvodor.ninemenmorrisgame.common.model;

import com.evvodor.ninemenmorrisgame.common.data.UserInformation;

import java.util.List;

public class FriendsResponse {

    private List<UserInformation> friends;
    private Coins coins;

    public Coins getCoins() {
        return coins;
    }

    /**
     * getFrinds and setFrinds give bean-style tools the property frinds, while the field is
     * friends.
     */
    public List<UserInformation> getFrinds() {
        return friends;
    }

    public void setCoins(Coins coins) {
        this.coins = coins;
    }

    public void setFrinds(List<UserInformation> frinds) {
        this.friends = frinds;
    }

    /**
     * Static nested, so it can be created on its own; coins sits one level deep here rather than
     * as a plain string.
     */
    public static class Coins {
        private String coins;

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }
    }
}

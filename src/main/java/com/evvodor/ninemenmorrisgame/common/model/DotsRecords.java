/*
 * Groups a player's record statistics with a best24 list of DozRecords entries and two extra
 * strings. Record holds six counters, and DozRecords holds one list entry's identity and display
 * data; both are static nested classes, so they can be created without a DotsRecords instance.
 * Every counter and grade is a string, so any numeric handling is left to the code that reads
 * them.
 */
package com.evvodor.ninemenmorrisgame.common.model;

import java.util.List;

public class DotsRecords {

    private Record records;
    /**
     * best24 stays null until setBest24 runs, and nothing here limits how many entries it holds.
     */
    private List<DozRecords> best24;
    private String extraString;
    private String ligName;

    public List<DozRecords> getBest24() {
        return best24;
    }

    public String getExtraString() {
        return extraString;
    }

    public String getLigName() {
        return ligName;
    }

    public Record getRecords() {
        return records;
    }

    public void setBest24(List<DozRecords> best24) {
        this.best24 = best24;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public void setLigName(String ligName) {
        this.ligName = ligName;
    }

    public void setRecords(Record records) {
        this.records = records;
    }

    public static class DozRecords {
        private String username;
        private String name;
        private String grade;
        private String avatar;
        private String country;
        private String profileImage;

        public String getAvatar() {
            return avatar;
        }

        /**
         * Bean-style tools see country_code here, while the field is named country, so field-based
         * and accessor-based mapping use different keys.
         */
        public String getCountry_code() {
            return country;
        }

        public String getGrade() {
            return grade;
        }

        public String getName() {
            return name;
        }

        /**
         * getProfileimage exposes the property profileimage, unlike the field name profileImage.
         */
        public String getProfileimage() {
            return profileImage;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCountry_code(String countryCode) {
            this.country = countryCode;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProfileimage(String profileimage) {
            this.profileImage = profileimage;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public static class Record {
        /**
         * Counters are stored as text, so "12" and "012" are different values here; parse them
         * before comparing or sorting.
         */
        private String scoreDot;
        private String scoreDotOpt;
        private String winDot;
        private String equalDot;
        private String lostDot;
        private String cancelDot;

        /**
         * Accessors such as getCancledot and getScoredotopt spell names differently from the
         * fields cancelDot and scoreDotOpt, so a bean-based mapper uses cancledot and scoredotopt
         * as keys.
         */
        public String getCancledot() {
            return cancelDot;
        }

        public String getEqualdot() {
            return equalDot;
        }

        public String getLostdot() {
            return lostDot;
        }

        public String getScoredot() {
            return scoreDot;
        }

        public String getScoredotopt() {
            return scoreDotOpt;
        }

        public String getWindot() {
            return winDot;
        }

        public void setCancledot(String cancledot) {
            this.cancelDot = cancledot;
        }

        public void setEqualdot(String equaldot) {
            this.equalDot = equaldot;
        }

        public void setLostdot(String lostdot) {
            this.lostDot = lostdot;
        }

        public void setScoredot(String scoredot) {
            this.scoreDot = scoredot;
        }

        public void setScoredotopt(String scoredotopt) {
            this.scoreDotOpt = scoredotopt;
        }

        public void setWindot(String windot) {
            this.winDot = windot;
        }
    }
}

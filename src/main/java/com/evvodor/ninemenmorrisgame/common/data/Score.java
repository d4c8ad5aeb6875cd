/*
 * Serializable record of one player's standing: name, an emoji flag, a country code, score, set
 * count and grade.
 */
package com.evvodor.ninemenmorrisgame.common.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and changing
 * fields breaks previously serialized forms.
 */
public class Score implements Serializable {

    private String name;
    private boolean emoji;
    private String countryCode;
    private int score;
    private int setCount;
    private int grade;

    /**
     * Bean-style tools see this pair as the property country_code, while the field is countryCode.
     */
    public String getCountry_code() {
        return countryCode;
    }

    public int getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getSetCount() {
        return setCount;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public void setCountry_code(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmoji(boolean emoji) {
        this.emoji = emoji;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSetCount(int setCount) {
        this.setCount = setCount;
    }
}

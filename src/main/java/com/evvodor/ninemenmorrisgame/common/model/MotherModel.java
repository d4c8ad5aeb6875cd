/*
 * Envelope pairing a type string with a mainObject declared as Object, so callers have to cast
 * mainObject before using it.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class MotherModel {

    private String type;
    private Object mainObject;

    public Object getMainObject() {
        return mainObject;
    }

    public String getType() {
        return type;
    }

    public void setMainObject(Object mainObject) {
        this.mainObject = mainObject;
    }

    public void setType(String type) {
        this.type = type;
    }
}

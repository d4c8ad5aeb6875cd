/*
 * Collects account and device details for one sign-up: identity strings, avatar and userType ints,
 * and device model, brand, osVersion and mac. It implements Serializable, and every instance field
 * is a String or an int, so all of them can go through Java object serialization. With no
 * serialVersionUID declared, Java derives one from the class structure, so adding or removing
 * members changes it.
 */
package com.evvodor.ninemenmorrisgame.common.model;

import java.io.Serializable;

public class SignUpRequset implements Serializable
{
    private String username;
    private String name;
    private String email;
    private String password;
    private String deviceId;
    private String token;
    private String selected;
    private String profileImage;
    /**
     * avatar, userType and osVersion are ints and read 0 when never set, unlike the String fields,
     * which read null.
     */
    private int avatar;
    private int userType;

    /**
     * model and brand are free strings; no format or length is enforced.
     */
    private String model;
    private String brand;

    private int osVersion;

    private String mac;

    /**
     * GoogleUser and GaustUser name the values 1 and 2; nothing in this class ties them to
     * userType or rejects other numbers, so setUserType(5) is stored as is.
     */
    public static final int GoogleUser = 1;
    public static final int GaustUser  = 2;

    public int getAvatar()
    {
        return avatar;
    }

    public String getBrand()
    {
        return brand;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getEmail()
    {
        return email;
    }

    public String getMac()
    {
        return mac;
    }

    public String getModel()
    {
        return model;
    }

    public String getName()
    {
        return name;
    }

    public int getOsVersion()
    {
        return osVersion;
    }

    public String getPassword()
    {
        return password;
    }

    public String getProfileImage()
    {
        return profileImage;
    }

    public String getSelected()
    {
        return selected;
    }

    public String getToken()
    {
        return token;
    }

    public int getUserType()
    {
        return userType;
    }

    public String getUsername()
    {
        return username;
    }

    public void setAvatar(int avatar)
    {
        this.avatar = avatar;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOsVersion(int osVersion)
    {
        this.osVersion = osVersion;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setProfileImage(String profileImage)
    {
        this.profileImage = profileImage;
    }

    public void setSelected(String selected)
    {
        this.selected = selected;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setUserType(int userType)
    {
        this.userType = userType;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}

/*
 * Carries a report: the sender's username and password, the reportedUser name and the chatText.
 * All four are plain strings stored as given; nothing ties reportedUser to username or stops the
 * two being equal.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public class SendReportRequest
{
    private String username;
    private String reportedUser;
    private String chatText;

    private String password;

    public String getChatText()
    {
        return chatText;
    }

    public String getPassword()
    {
        return password;
    }

    public String getReportedUser()
    {
        return reportedUser;
    }

    public String getUsername()
    {
        return username;
    }

    public void setChatText(String chatText)
    {
        this.chatText = chatText;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setReportedUser(String reportedUser)
    {
        this.reportedUser = reportedUser;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}

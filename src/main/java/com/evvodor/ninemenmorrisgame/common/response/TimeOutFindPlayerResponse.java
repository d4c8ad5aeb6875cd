package com.evvodor.ninemenmorrisgame.common.response;

/**
 * Selected when "message" is "timeOutFindPlayer". It carries only the inherited field.
 */
public class TimeOutFindPlayerResponse extends ResponseMessage {
    //no additional field
}

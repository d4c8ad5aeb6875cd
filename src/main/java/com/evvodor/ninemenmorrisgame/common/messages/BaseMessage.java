/*
 * Empty supertype that the message classes extend, so one BaseMessage reference can hold any of
 * them.
 */
package com.evvodor.ninemenmorrisgame.common.messages;

public class BaseMessage {
}

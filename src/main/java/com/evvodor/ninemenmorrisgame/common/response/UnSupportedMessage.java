/*
 * Response type for the "unSupport" tag, adding no fields to ResponseMessage.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class UnSupportedMessage extends ResponseMessage { }

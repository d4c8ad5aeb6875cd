/*
 * No fields of its own; only its type distinguishes it.
 */
package com.evvodor.ninemenmorrisgame.common.response;

public class CancleBeforYouMessage extends ResponseMessage
{
}

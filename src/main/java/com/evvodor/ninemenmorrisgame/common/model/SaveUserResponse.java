/*
 * Five fixed outcomes; ordinals follow this declaration order, so reordering changes them.
 */
package com.evvodor.ninemenmorrisgame.common.model;

public enum SaveUserResponse {
    SAVE,UNSAVE,OVER20,NOTEXIST,BLOCK;
}

/*
 * Turns a JSON text from the server into a typed response object. The static getMessage reads the
 * "message" tag and chooses a subclass for it, then deserialises the whole object into that
 * subclass through CommonUtils.fromJson. Tags it does not know give null. The instance field keeps
 * the tag, and its accessors carry the same name as the static factory but take no argument.
 */
package com.evvodor.ninemenmorrisgame.common.response;

import com.evvodor.ninemenmorrisgame.common.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Base type for the server responses that getMessage can produce; each mapped class is cast back
 * to ResponseMessage by the return type.
 */
public class ResponseMessage implements Serializable {
    /**
     * Discriminator text such as "login" or "chat", compared exactly and case-sensitively against
     * the tags in getMessage.
     */
    protected String message;

    /**
     * Callers must handle checked failures, because malformed JSON or an absent "message" key
     * makes org.json throw instead of returning null.
     */
    public static ResponseMessage getMessage(String jsonStr) throws Exception {
        // The input is parsed once here, and jo.toString() below re-serialises it in full, so
        // every field of the payload reaches the chosen subclass and not just the tag.
        JSONObject jo = new JSONObject(jsonStr);
        String messageStr = jo.getString("message");

        if (messageStr == null)
            return null;

        // Each branch casts to the same class it passes to fromJson, so the tag fixes the runtime
        // type. For example, {"message":"dots",...} yields a DozResultMessage, and
        // {"message":"nogame"} yields a NoGameResponse.
        if (messageStr.equals("login"))
            return (LoginMessage) CommonUtils.fromJson(jo.toString(), LoginMessage.class);
        else if (messageStr.equals("chat"))
            return (ReciveChatMessage) CommonUtils.fromJson(jo.toString(), ReciveChatMessage.class);
        else if (messageStr.equals("gameEnd"))
            return (GameEndResponse) CommonUtils.fromJson(jo.toString(), GameEndResponse.class);
        else if (messageStr.equals("notuser"))
            return (NoUserOnline) CommonUtils.fromJson(jo.toString(), NoUserOnline.class);
        else if (messageStr.equals("joindot"))
            return (DozJoinResponse) CommonUtils.fromJson(jo.toString(), DozJoinResponse.class);
        else if (messageStr.equals("dots"))
            return (DozResultMessage) CommonUtils.fromJson(jo.toString(), DozResultMessage.class);
        else if (messageStr.equals("alertEnd"))
            return (AlertEndResponse) CommonUtils.fromJson(jo.toString(), AlertEndResponse.class);
        else if (messageStr.equals("block"))
            return (BlockMessage) CommonUtils.fromJson(jo.toString(), BlockMessage.class);
        else if (messageStr.equals("cancle"))
            return (CancleGameMessage) CommonUtils.fromJson(jo.toString(), CancleGameMessage.class);
        else if (messageStr.equals("timeOutFindPlayer"))
            return (TimeOutFindPlayerResponse) CommonUtils.fromJson(jo.toString(), TimeOutFindPlayerResponse.class);
        else if (messageStr.equals("cancleBeforYou"))
            return (CancleBeforYouMessage) CommonUtils.fromJson(jo.toString(), CancleBeforYouMessage.class);
        else if (messageStr.equals("unSupport"))
            return (UnSupportedMessage) CommonUtils.fromJson(jo.toString(), UnSupportedMessage.class);
        else if (messageStr.equals("cmd"))
            return (CommandMessage) CommonUtils.fromJson(jo.toString(), CommandMessage.class);
        else if (messageStr.equals("noCoins"))
            return (NoCoinsMessage) CommonUtils.fromJson(jo.toString(), NoCoinsMessage.class);
        else if (messageStr.equals("changeRoom"))
            return (ChangeRoomMessage) CommonUtils.fromJson(jo.toString(), ChangeRoomMessage.class);
        else if (messageStr.equals("disableChat"))
            return (DisableChatResponse) CommonUtils.fromJson(jo.toString(), DisableChatResponse.class);
        else if (messageStr.equals("oppCoinsAlert"))
            return (OppCoinsAlertResponse) CommonUtils.fromJson(jo.toString(), OppCoinsAlertResponse.class);
        else if (messageStr.equals("emoji"))
            return (EmojiReponse) CommonUtils.fromJson(jo.toString(), EmojiReponse.class);
        else if (messageStr.equals("dChat"))
            return (DefaultChatReponse) CommonUtils.fromJson(jo.toString(), DefaultChatReponse.class);
        else if (messageStr.equals("oppnetproblem"))
            return (OppDisconnectResponse) CommonUtils.fromJson(jo.toString(), OppDisconnectResponse.class);
        else if (messageStr.equals("reJoin"))
            return (ReJoinResponse) CommonUtils.fromJson(jo.toString(), ReJoinResponse.class);
        else if (messageStr.equals("nogame"))
            return (NoGameResponse) CommonUtils.fromJson(jo.toString(), NoGameResponse.class);

        // Reached for any tag outside the list, so an unrecognised type such as "foo" gives null
        // and no exception.
        return null;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }
}

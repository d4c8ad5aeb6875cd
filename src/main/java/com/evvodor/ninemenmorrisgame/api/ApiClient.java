/*
 * Turns each app action into one call to the private call helper, which fixes the endpoint and
 * forwards the request object, the response class and the callback to RequestSender.send. Through
 * cls, callers pick the class that the reply is mapped to. The callback gets the endpoint back
 * along with the mapped reply and the error, so one handler can serve several calls. Several entry
 * points share an endpoint, and the overloads named send and post are told apart only by the
 * static type of the request argument.
 */
package com.evvodor.ninemenmorrisgame.api;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvodor.ninemenmorrisgame.common.model.BlackListRequest;
import com.evvodor.ninemenmorrisgame.common.model.BlockRequest;
import com.evvodor.ninemenmorrisgame.common.model.BuyChatPackageRequest;
import com.evvodor.ninemenmorrisgame.common.model.ChangeNameRequset;
import com.evvodor.ninemenmorrisgame.common.model.ChatState;
import com.evvodor.ninemenmorrisgame.common.model.CoinsRequest;
import com.evvodor.ninemenmorrisgame.common.model.ExtraConnection;
import com.evvodor.ninemenmorrisgame.common.model.FriendsListRequest;
import com.evvodor.ninemenmorrisgame.common.model.FriendsRequest;
import com.evvodor.ninemenmorrisgame.common.model.ProfileRequest;
import com.evvodor.ninemenmorrisgame.common.model.RecordRequest;
import com.evvodor.ninemenmorrisgame.common.model.SaveToken;
import com.evvodor.ninemenmorrisgame.common.model.SendReportRequest;
import com.evvodor.ninemenmorrisgame.common.model.ShopRequest;
import com.evvodor.ninemenmorrisgame.common.model.ShowVideo;
import com.evvodor.ninemenmorrisgame.common.model.SignUpRequset;

import app.network.ApiConfig;
import app.network.ApiConfig.Endpoint;
import app.network.RequestSender;

/**
 * REST calls of the app: each one POSTs its request under one endpoint through RequestSender
 * and hands the mapped reply (or the error) to the callback on the main thread.
 */
public class ApiClient {

    /**
     * Receives the endpoint that was used, the mapped reply as an Object, and the VolleyError. The
     * receiver casts data to the cls it asked for.
     */
    public interface ResponseCallback {
        void response(ApiConfig.Endpoint endpoint, Object data, VolleyError error);
    }

    /**
     * The 1 is forwarded to RequestSender unchanged. A null callback is allowed: the wrapper still
     * runs but drops the result, and the request echoed back as req is never passed on.
     */
    private static void call(Context context, Endpoint endpoint, Object request, Class<?> cls, ResponseCallback callback) {
        RequestSender.send(context, 1, endpoint, request, cls, (ep, req, res, err) -> {
            if (callback != null) callback.response(ep, res, err);
        });
    }

    public static void fetchExtraConnection(Context context, ResponseCallback callback) {
        // No request body is sent, and the reply is always mapped to ExtraConnection.
        call(context, Endpoint.EXTRA_NET, null, ExtraConnection.class, callback);
    }

    public static void signUp(Context context, SignUpRequset request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.Users_SIGNUP, request, cls, callback);
    }

    /**
     * saveToken and the SaveToken overload of send post to the same Users_FCMTOKEN endpoint.
     */
    public static void saveToken(Context context, SaveToken request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.Users_FCMTOKEN, request, cls, callback);
    }

    public static void send(Context context, SaveToken request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.Users_FCMTOKEN, request, cls, callback);
    }

    /**
     * Both ChatState calls post to Users_CHAT with no callback, so their reply and any error are
     * discarded.
     */
    public static void send(Context context, ChatState request, Class<?> cls) {
        call(context, Endpoint.Users_CHAT, request, cls, null);
    }

    public static void sendChatState(Context context, ChatState request, Class<?> cls) {
        call(context, Endpoint.Users_CHAT, request, cls, null);
    }

    /**
     * The overload is chosen at compile time from the request type: FriendsListRequest goes to
     * FRIENDLIST, and BuyChatPackageRequest goes to BUY_CHAT_EMOJI.
     */
    public static void send(Context context, FriendsListRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.FRIENDLIST, request, cls, callback);
    }

    public static void sendSaveUser(Context context, FriendsRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.FRIEND, request, cls, callback);
    }

    /**
     * post and request with a FriendsRequest both use FRIEND1, while sendSaveUser uses FRIEND and
     * sendDelete uses DELFRIEND.
     */
    public static void post(Context context, FriendsRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.FRIEND1, request, cls, callback);
    }

    public static void request(Context context, FriendsRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.FRIEND1, request, cls, callback);
    }

    public static void sendDelete(Context context, FriendsRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.DELFRIEND, request, cls, callback);
    }

    public static void fetchBlackList(Context context, BlackListRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.BLOCKLIST, request, cls, callback);
    }

    public static void unblockUser(Context context, BlockRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.DELBLOCK, request, cls, callback);
    }

    /**
     * sendReport and postReport go to the same SEND_REPORT endpoint.
     */
    public static void sendReport(Context context, SendReportRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.SEND_REPORT, request, cls, callback);
    }

    public static void postReport(Context context, SendReportRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.SEND_REPORT, request, cls, callback);
    }

    public static void fetch(Context context, CoinsRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.COINS, request, cls, callback);
    }

    /**
     * With a ShopRequest, post goes to SHP rather than to the FRIEND1 endpoint used for a
     * FriendsRequest.
     */
    public static void post(Context context, ShopRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.SHP, request, cls, callback);
    }

    public static void send(Context context, BuyChatPackageRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.BUY_CHAT_EMOJI, request, cls, callback);
    }

    /**
     * The request is a ShowVideo.Video, not the ShowVideo type itself.
     */
    public static void postRequest(Context context, ShowVideo.Video request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.SHOWVIDEO, request, cls, callback);
    }

    public static void updateRequest(Context context, ChangeNameRequset request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.Users_CHANGENAME, request, cls, callback);
    }

    public static void fetchProfile(Context context, ProfileRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.PROFILEDOT, request, cls, callback);
    }

    /**
     * The four record calls all take a RecordRequest and differ only in endpoint: DOTRECORDS,
     * DOTBEST24, CURRENTLIG and OLDLIG.
     */
    public static void requestPlayerRecords(Context context, RecordRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.DOTRECORDS, request, cls, callback);
    }

    public static void requestRecords(Context context, RecordRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.DOTBEST24, request, cls, callback);
    }

    public static void requestCurrentLig(Context context, RecordRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.CURRENTLIG, request, cls, callback);
    }

    public static void requestOldLig(Context context, RecordRequest request, Class<?> cls, ResponseCallback callback) {
        call(context, Endpoint.OLDLIG, request, cls, callback);
    }
}

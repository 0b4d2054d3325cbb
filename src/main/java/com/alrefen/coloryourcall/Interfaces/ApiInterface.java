/*
 * Declares the HTTP endpoints as a Retrofit service interface. Retrofit turns each method into a
 * POST request whose path is resolved against its base URL and whose body is the argument, encoded
 * by its configured converter. Calling a method only builds a Call; nothing is sent until the
 * caller runs execute or enqueue, and each Call can run once.
 */
package com.alrefen.coloryourcall.Interfaces;

import com.alrefen.coloryourcall.Models.RequestModels.BackgroundsRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.BuyRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.ContactUsRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.ContactUsTicketsDetailRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.ContactUsTicketsRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.OfferFeedbackRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.SaveBaseRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.SaveTokenRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.SettingsCycRequestModel;
import com.alrefen.coloryourcall.Models.RequestModels.TicketCommentRequestModel;
import com.alrefen.coloryourcall.Models.ResponseModels.BackgroundsResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.BuyResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.ContactUsResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.ContactUsTicketsDetailResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.ContactUsTicketsResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.OfferFeedbackResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SaveBaseResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SaveTokenResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SettingsCycResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.SubscriptionPackagesResponseModel;
import com.alrefen.coloryourcall.Models.ResponseModels.TicketCommentResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Takes the same request type as postSettingsCyc, so one filled-in SettingsCycRequestModel can
     * serve both calls, while the replies differ in type.
     */
    @POST("payment/subscription/packages")
    Call<SubscriptionPackagesResponseModel> postPackages(@Body SettingsCycRequestModel settingsCycRequestModel);

    /**
     * Like every path here it has no leading slash, so Retrofit appends it to the base URL's own
     * path; a leading slash would resolve it from the host root instead.
     */
    @POST("payment/buy/android")
    Call<BuyResponseModel> postReceipt(@Body BuyRequestModel buyRequestModel);

    @POST("other/settings_cyc")
    Call<SettingsCycResponseModel> postSettingsCyc(@Body SettingsCycRequestModel settingsCycRequestModel);

    @POST("user/save_token")
    Call<SaveTokenResponseModel> postToken(@Body SaveTokenRequestModel saveTokenRequestModel);

    /**
     * A non-success HTTP status still arrives as a Response, with no converted body; only network
     * or conversion errors reach onFailure.
     */
    @POST("services/user/list_backgrounds")
    Call<BackgroundsResponseModel> postBackgrounds(@Body BackgroundsRequestModel backgroundsRequestModel);

    @POST("user/ticket/create")
    Call<ContactUsResponseModel> postTicketCreate(@Body ContactUsRequestModel contactUsRequestModel);

    @POST("user/ticket/list")
    Call<ContactUsTicketsResponseModel> postTicketList(@Body ContactUsTicketsRequestModel contactUsTicketsRequestModel);

    @POST("user/ticket/detail")
    Call<ContactUsTicketsDetailResponseModel> postTicketDetail(@Body ContactUsTicketsDetailRequestModel contactUsTicketsDetailRequestModel);

    @POST("user/ticket/do_comment")
    Call<TicketCommentResponseModel> postDoComment(@Body TicketCommentRequestModel ticketCommentRequestModel);

    /**
     * postSaveBase and postSaveBaseAttr take and return the same types and differ only in path, so
     * swapping the two still compiles but reaches the other endpoint.
     */
    @POST("user/save_base")
    Call<SaveBaseResponseModel> postSaveBase(@Body SaveBaseRequestModel saveBaseRequestModel);

    @POST("user/save_base_attr")
    Call<SaveBaseResponseModel> postSaveBaseAttr(@Body SaveBaseRequestModel saveBaseRequestModel);

    @POST("other/offer_feedback")
    Call<OfferFeedbackResponseModel> postOfferFeedback(@Body OfferFeedbackRequestModel offerFeedbackRequestModel);
}

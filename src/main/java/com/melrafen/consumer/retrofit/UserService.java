/*
 * Declares the Retrofit 1 calls that follow login, each returning void and passing its parsed
 * result to a Callback. Paths are relative to the adapter's endpoint, and {id} placeholders are
 * filled from @Path("id") arguments.
 */
package com.melrafen.consumer.retrofit;

import com.google.gson.JsonObject;
import com.melrafen.consumer.models.Quotation;
import com.melrafen.consumer.models.Request;
import com.melrafen.consumer.models.User;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 *
 * HTTP requests which can be made after obtaining an access token
 */
public interface UserService {
    /**
     * The query string is fixed into the path itself: it asks the server to populate category and
     * quotations and to sort by updatedAt descending, with the space already percent-encoded as
     * %20.
     */
    String REQUEST_LIST = "/api/v1.0/enquiry?populate=category,quotations&sort=updatedAt%20DESC";
    String REQUEST_CREATE = "/api/v1.0/enquiry";
    String REQUEST_DETAIL = "/api/v1.0/enquiry/{id}/details";
    String QUOTATION_DETAIL = "/api/v1.0/quotation/{id}/details";
    String LAYER_AUTHENTICATE = "/api/v1.0/layerAuthenticate";
    String ME = "/api/v1.0/me";
    /**
     * The id in the path is the whole request, because acceptQuotation sends no body.
     */
    String QUOTATION_ACCEPT = "/api/v1.0/quotation/{id}/accept";

    @GET(REQUEST_LIST)
    public void getRequests(Callback<List<Request>> callback);

    @POST(REQUEST_CREATE)
    public void createRequest(@Body Map data, Callback<JsonObject> callback);

    @POST(LAYER_AUTHENTICATE)
    public void layerAuthenticate(@Body JsonObject obj, Callback<JsonObject> callback);

    @GET(ME)
    public void aboutMe(Callback<User> callback);

    @GET(REQUEST_DETAIL)
    public void getRequestDetail(@Path("id") String id, Callback<Request> callback);

    @GET(QUOTATION_DETAIL)
    public void getQuotationDetail(@Path("id") String id, Callback<Quotation> callback);

    @POST(QUOTATION_ACCEPT)
    public void acceptQuotation(@Path("id") String id, Callback<JsonObject> callback);
}

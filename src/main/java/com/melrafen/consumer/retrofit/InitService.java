/*
 * Declares the Retrofit 1 calls the app can make with no access token, binding each method to one
 * of the relative paths below. At call time, Retrofit fills each {placeholder} from the @Path
 * argument of the same name, appends each @Query argument as a query parameter, and serializes the
 * @Body object with the adapter's converter. Every method except refreshToken returns void and
 * delivers its parsed result or error to the Callback. refreshToken blocks and returns the
 * response directly.
 */
package com.melrafen.consumer.retrofit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrafen.consumer.models.CampaignCategory;
import com.melrafen.consumer.models.CampaignCategoryListItem;
import com.melrafen.consumer.models.CampaignPackage;
import com.melrafen.consumer.models.CatalogSuggest;
import com.melrafen.consumer.models.Category;
import com.melrafen.consumer.models.CategorySearch;
import com.melrafen.consumer.models.City;
import com.melrafen.consumer.models.SuperCategory;
import com.melrafen.consumer.models.User;
import com.melrafen.consumer.retrofit.requests.GCMRequest;
import com.melrafen.consumer.retrofit.requests.InstallRequest;
import com.melrafen.consumer.retrofit.requests.LoginRequest;
import com.melrafen.consumer.retrofit.requests.UserRequest;
import com.melrafen.consumer.retrofit.responses.LoginResponse;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 *
 * HTTP requests which can be made before obtaining an access token
 */
public interface InitService {

    /**
     * login and refreshToken both post here, so only the grant type inside the LoginRequest body
     * tells the server which flow is meant.
     */
    String OAUTH_TOKEN = "/api/v1.0/oauth/token";
    String USER_CREATE = "/api/v1.0/auth/create";
    String CHECK_VERSION = "/api/v1.0/app/version";
    String CATEGORY = "/api/v1.0/category/{slug}";
    String CATEGORY_SEARCH = "/api/v1.0/category/search";
    String SUPER_CATEGORY_LIST = "/api/v1.0/superCategory";
    String SUPER_CATEGORY_DETAIL = "/api/v1.0/superCategory/{slug}";
    String TOP_CATEGORY_SEARCH = "/api/v1.0/category/popular";
    String CREATE_OTP = "/api/v1.0/otp/{mobile}";
    String RESEND_OTP = "/api/v1.0/otp/{mobile}/resend";
    /**
     * Filled from both arguments of checkCoverage, e.g. slug "plumbing" and pincode "560001" give
     * /api/v1.0/category/plumbing/560001/coverage.
     */
    String CHECK_COVERAGE = "/api/v1.0/category/{slug}/{pincode}/coverage";
    String REQUEST_CREATE = "/api/v1.0/enquiry";
    String APP_INSTALL = "/api/v1.0/appInstall";
    String UPDATE_INSTALL = "/api/v1.0/appInstall/{id}";
    String GCM_REGISTRATION = "/api/v1.0/gcm/register";
    String CITY = "/api/v1.0/city";
    /**
     * The explore paths carry no /api/v1.0 prefix, so they resolve directly under the adapter's
     * endpoint.
     */
    String CAMPAIGN_CATALOG = "/explore";
    String CAMPAIGN_CATEGORY = "/explore/categories";
    String CAMPAIGN_CATEGORY_PAGES = "/explore/{slug}";
    /**
     * The whole relative path comes from the caller, through getCampaignDetail.
     */
    String CAMPAIGN_DETAIL = "/{uri}";
    String CATALOG_SEARCH = "/explore/search";
    String CATALOG_SUGGEST = "/explore/suggest";

    @POST(OAUTH_TOKEN)
    public void login(@Body LoginRequest loginRequest, Callback<LoginResponse> callback);

    /**
     * Synchronous, so it blocks the calling thread until the response arrives, and on Android it
     * must run off the main thread; Retrofit 1 reports failures by throwing RetrofitError instead
     * of calling a callback.
     */
    @POST(OAUTH_TOKEN)
    public LoginResponse refreshToken(@Body LoginRequest loginRequest);

    @POST(USER_CREATE)
    public void createUser(@Body UserRequest userRequest, Callback<User> callback);

    @GET(CHECK_VERSION)
    public void checkVersion(@Query("installId") String installId,
                             @Query("appVersion") String appVersion,
                             Callback<JsonObject> callback);

    @GET(CATEGORY)
    public void getCategory(@Path("slug") String slug, Callback<Category> callback);

    @GET(CATEGORY_SEARCH)
    public void searchCategories(@Query("term") String term, Callback<List<CategorySearch>> callback);

    @GET(TOP_CATEGORY_SEARCH)
    public void getTopCategories(Callback<List<CategorySearch>> callback);

    @GET(SUPER_CATEGORY_LIST)
    public void getSuperCategories(Callback<List<SuperCategory>> callback);

    @GET(SUPER_CATEGORY_DETAIL)
    public void getSuperCategoryDetail(@Path("slug") String slug, Callback<SuperCategory> callback);

    /**
     * The argument is named superCategorySlug but fills the {slug} placeholder.
     */
    @GET(CHECK_COVERAGE)
    public void checkCoverage(@Path("slug") String superCategorySlug,
                                  @Path("pincode") String pincode,
                                  Callback<JsonObject> callback);

    @POST(CREATE_OTP)
    void createOTP(@Path("mobile") String mobile, Callback<JsonObject> callback);

    @POST(RESEND_OTP)
    void resendOTP(@Path("mobile") String mobile, Callback<JsonObject> callback);

    /**
     * The raw Map is serialized as a JSON object; this posts to the same path as
     * UserService.createRequest.
     */
    @POST(REQUEST_CREATE)
    public void createRequest(@Body Map data, Callback<JsonObject> callback);

    @POST(GCM_REGISTRATION)
    public void sendGCMRegistrationId(@Body GCMRequest gcmRequest, Callback<JsonObject> callback);

    @POST(APP_INSTALL)
    public void registerInstallation(@Body InstallRequest installRequest, Callback<JsonObject> callback);

    /**
     * installId goes into the path, and the full install details go in the body.
     */
    @PUT(UPDATE_INSTALL)
    public void updateInstall(@Path("id") String installId, @Body InstallRequest installRequest, Callback<JsonObject> callback);

    @GET(CITY)
    public void getCities(Callback<List<City>> callback);

    @GET(CAMPAIGN_CATEGORY)
    public void getCampaignCategories(Callback<List<CampaignCategoryListItem>> callback);

    @GET(CAMPAIGN_CATEGORY_PAGES)
    public void getCategoryPages(@Path("slug") String slug, Callback<CampaignCategory> callback);

    @GET(CAMPAIGN_CATALOG)
    public void getCatalog(Callback<JsonArray> callback);

    /**
     * encode = false inserts uri unescaped, so its slashes stay path separators, e.g.
     * "explore/offer-1" requests /explore/offer-1 rather than /explore%2Foffer-1.
     */
    @GET(CAMPAIGN_DETAIL)
    void getCampaignDetail(@Path(value = "uri", encode = false) String uri, Callback<JsonObject> callback);

    /**
     * Both term and category are sent as query parameters on the same request.
     */
    @GET(CATALOG_SEARCH)
    public void catalogSearch(@Query("term") String term, @Query("category") String category, Callback<List<CampaignPackage>> callback);

    @GET(CATALOG_SUGGEST)
    public void catalogSuggest(@Query("term") String term, Callback<List<CatalogSuggest>> callback);
}

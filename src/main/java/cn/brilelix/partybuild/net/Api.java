/*
 * Declares the Retrofit endpoints that NetHelper drives. Every method takes its full address
 * through @Url, so the base URL set in RetrofitUtil only matters for relative addresses. Each
 * method returns a raw ResponseBody call, which the caller executes and reads as a string.
 * Requests come in three shapes: a plain GET with optional paging query parameters, a url-encoded
 * form POST built from a map, and a multipart POST that mixes a part map of photos with named text
 * parts.
 */
package cn.brilelix.partybuild.net;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {

    /**
     * Fetches the given address as it is, so any query string must already be inside url, as
     * NetHelper.getByFieldMap builds it.
     */
    @GET
    Call<ResponseBody> getNoField(@Url String url);

    /**
     * Retrofit appends pageSize and pageIndex as query parameters to url, after any query string
     * the address already has, for example pageSize=10&pageIndex=2.
     */
    @GET
    Call<ResponseBody> getNoFieldPages(@Url String url, @Query("pageSize") int pageSize, @Query("pageIndex") long pageIndex);

    /**
     * Sends each map entry as a url-encoded form field using the value's toString. Retrofit
     * rejects a null value here, which is why NetHelper replaces nulls with empty strings first.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> subFieldMap(@Url String url, @FieldMap Map<String, Object> fieldMap);

    /**
     * Sends the part-map entries as named parts plus one prebuilt file part, whose part name and
     * filename come from the MultipartBody.Part itself.
     */
    @Multipart
    @POST()
    Call<ResponseBody> uploadFileWithRequestBody(@Url String url, @PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part file);

    /**
     * Same request shape as uploadFileWithRequestBody, written with fully qualified okhttp3 types.
     */
    @Multipart
    @POST()
    Call<ResponseBody> uploadFileWithPartMap(@Url String url, @PartMap Map<String, okhttp3.RequestBody> partMap, @Part okhttp3.MultipartBody.Part file);

    /**
     * The map keys become part names, so NetHelper places a filename inside each key. caseType
     * travels as an extra text part.
     */
    @Multipart
    @POST()
    Call<ResponseBody> uploadMultiPic(@Url String url, @PartMap Map<String, okhttp3.RequestBody> maps, @Part("caseType") okhttp3.RequestBody caseType);

    /**
     * Photos go through the part map, and each remaining argument becomes one text part named by
     * its annotation. The server sees these exact field names, whatever the Java parameters are
     * called.
     */
    @Multipart
    @POST()
    Call<ResponseBody> addContactorVisit(@Url String url, @PartMap Map<String, okhttp3.RequestBody> maps,
                                         @Part("token") okhttp3.RequestBody token,
                                         @Part("partyVisitName") okhttp3.RequestBody partyVisitName,
                                         @Part("partyVisitId") okhttp3.RequestBody partyVisitId,
                                         @Part("visitDate") okhttp3.RequestBody visitDate,
                                         @Part("visitAddress") okhttp3.RequestBody visitAddress,
                                         @Part("isFinished") okhttp3.RequestBody isFinished,
                                         @Part("entruster") okhttp3.RequestBody entruster,
                                         @Part("entrusterId") okhttp3.RequestBody entrusterId,
                                         @Part("problemType") okhttp3.RequestBody problemType, @Part("problemDetail") okhttp3.RequestBody problemDetail);


    /**
     * The Java parameter trainTypeId is sent under the part name eutype.
     */
    @Multipart
    @POST()
    Call<ResponseBody> addEducate(@Url String url, @PartMap Map<String, okhttp3.RequestBody> maps,
                                  @Part("token") okhttp3.RequestBody token,
                                  @Part("trainSubject") okhttp3.RequestBody trainSubject,
                                  @Part("trainAddress") okhttp3.RequestBody trainAddress,
                                  @Part("trainUnit") okhttp3.RequestBody trainUnit,
                                  @Part("trainDate") okhttp3.RequestBody trainDate,
                                  @Part("trainContent") okhttp3.RequestBody trainContent,
                                  @Part("trainPeriod") okhttp3.RequestBody trainPeriod,
                                  @Part("eutype") okhttp3.RequestBody trainTypeId);

    /**
     * These part names are all lower case (isfinished here, isFinished in addContactorVisit); only
     * the annotation string reaches the server.
     */
    @Multipart
    @POST()
    Call<ResponseBody> addEnterCommunity(@Url String url, @PartMap Map<String, okhttp3.RequestBody> maps,
                                         @Part("token") okhttp3.RequestBody token,
                                         @Part("serveproject") okhttp3.RequestBody serveproject,
                                         @Part("serveprojectname") okhttp3.RequestBody serveprojectname,
                                         @Part("serveaddress") okhttp3.RequestBody serveaddress,
                                         @Part("servedate") okhttp3.RequestBody servedate,
                                         @Part("servecontent") okhttp3.RequestBody servecontent,
                                         @Part("isfinished") okhttp3.RequestBody isfinished);

    /**
     * The parameter partyVisitId is sent as part bpid, next to token, visitDate, problem and
     * assistResult text parts and the photo map.
     */
    @Multipart
    @POST()
    Call<ResponseBody> addAccurateHelp(@Url String url, @PartMap Map<String, RequestBody> maps,
                                       @Part("token") RequestBody token,
                                       @Part("bpid") RequestBody partyVisitId,
                                       @Part("visitDate") RequestBody visitDate,
                                       @Part("problem") RequestBody problem,
                                       @Part("assistResult") RequestBody assistResult);

}

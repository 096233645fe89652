/*
 * Wraps the Api endpoints in blocking static helpers. Each one creates an Api proxy from the
 * caller's Retrofit, executes the call on the current thread and returns the response body as a
 * string, so callers must keep it off the Android main thread. A helper returns null when the call
 * throws IOException or the response has no body. Retrofit leaves the body empty for non-2xx
 * status codes, so null covers both network and HTTP failures. Map-based helpers replace null
 * values with empty strings before sending. The multipart helpers build parts from java.io.File
 * objects, which are read only while the request is written.
 */
package cn.brilelix.partybuild.net.util;

import android.net.Uri;

import cn.brilelix.partybuild.net.Api;
import cn.brilelix.partybuild.util.Loger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class NetHelper {
    public static final String TAG = NetHelper.class.getName();

    public static final String ERROR = "error";
    public static final String OK = "ok";
    public static final String EMPTY = "empty";

    //普通请求
    public static String getNoField(String url,Retrofit retrofit) {
        // Executes a plain GET and reads the body with string(), which consumes the stream, so the
        // text can be taken only once. On IOException it logs the stack trace and message and
        // returns null.
        String str = null;
        Response<ResponseBody> response = null;
        try {
            response = retrofit.create(Api.class).getNoField(url).execute();

            // For an unsuccessful status code Retrofit puts the content in errorBody() and leaves
            // body() null, so an HTTP error also yields null here.
            if (response.body() != null){
                str = response.body().string();
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }

    //分页请求
    public static String getNoFieldPages(String url,Retrofit retrofit,int pageSize,long pageIndex){
        // Same flow as getNoField. Retrofit adds pageSize and pageIndex as query parameters, and
        // failures are only logged before null is returned.
        String str = null;
        Response<ResponseBody> response = null;
        try {
            response = retrofit.create(Api.class).getNoFieldPages(url,pageSize,pageIndex).execute();
            if (response.body() != null){
                str = response.body().string();
                response.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }

    //根据Map的Get请求
    public static String getByFieldMap(String url,Retrofit retrofit,Map<String, Object> map) {
        // Builds the GET address by hand, and url must already contain a query string because the
        // first parameter is joined with '&'. Values are percent-encoded with Uri.encode, keys are
        // appended as given, and a null value becomes an empty one. Example: "...?requesttype=x"
        // with {name: "a b", k: null} gives "...?requesttype=x&name=a%20b&k=", in the map's
        // iteration order.
        StringBuilder newUrl = new StringBuilder();
        newUrl.append(url).append("&");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            newUrl.append(entry.getKey());
            newUrl.append("=");
            if (entry.getValue() == null) {
                newUrl.append("");
            } else {
                newUrl.append(Uri.encode(entry.getValue().toString()));
            }
            newUrl.append("&");
        }
        // Drops the trailing '&'. With an empty map, that is the separator added right after url,
        // so the address comes back unchanged.
        newUrl.deleteCharAt(newUrl.length() - 1);
        Loger.e(newUrl);
        return getNoField(newUrl.toString(),retrofit);
    }

    //构造post实体
    public static String postByFieldMap(String url,Retrofit retrofit,Map<String, Object> map) {
        // Retrofit's @FieldMap throws on a null value, so the entries are copied with nulls
        // replaced by empty strings. The caller's map is not modified, and other values are sent
        // through their toString.
        Map<String, Object> tempMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                tempMap.put(entry.getKey(), "");
            } else {
                tempMap.put(entry.getKey(), entry.getValue());
            }
        }
        String str = null;
        Response<ResponseBody> response = null;
        try {
            response = retrofit.create(Api.class).subFieldMap(url, tempMap).execute();
            if (response.body() != null) {
                str = response.body().string();
                response.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }


    /**
     * Sends the same url-encoded form as postByFieldMap, with the same null handling, and attaches
     * no files.
     */
    public static String postMutiFileByFieldMap(String url, Retrofit retrofit,Map<String, Object> params) {
        Map<String, Object> tempMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                tempMap.put(entry.getKey(), "");
            } else {
                tempMap.put(entry.getKey(), entry.getValue());
            }
        }

        String str = null;
        Response<ResponseBody> response = null;
        try {
            response = retrofit.create(Api.class).subFieldMap(url, tempMap).execute();
            if (response.body() != null) {
                str = response.body().string();
                response.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }

    //上传文件uploadFile
    public static String postMultiPic(String url,Retrofit retrofit,List<File> fileList) {
        // Retrofit names each part-map entry form-data; name="key", so a key of Filedata";
        // filename="x.jpg yields a part named Filedata with that filename. Entries are keyed by
        // file name, so two files with the same getName() collapse into one part. An empty list
        // sends only the caseType part.
        String str = null;
        Response<ResponseBody> resp = null;
        Map<String, okhttp3.RequestBody> photos = new HashMap<>();
        for (File file : fileList) {
            okhttp3.RequestBody photo = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            photos.put("Filedata\"; filename=\"" + file.getName(), photo);
        }

        try {
            // caseType is a fixed PartyVisit text part with no content type.
            resp = retrofit.create(Api.class).uploadMultiPic(url, photos, okhttp3.RequestBody.create(null, "PartyVisit")).execute();
            if (resp.body() != null) {
                str = resp.body().string();
                resp.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }


    /**
     * Sends every map entry as a text/plain part, with null sent as an empty string, plus one file
     * part named Filedata that carries the file's own name. filePath is not checked here. The file
     * is only opened when OkHttp writes the body, so a missing file surfaces during execute.
     */
    public static String postMultipartByMap(String url, Retrofit retrofit,Map<String, Object> map, String filePath) {
        okhttp3.MediaType MEDIA_TYPE_PLAIN = okhttp3.MediaType.parse("text/plain");
        Map<String, okhttp3.RequestBody> body = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                body.put(entry.getKey(), okhttp3.RequestBody.create(MEDIA_TYPE_PLAIN, ""));
            } else {
                body.put(entry.getKey(), okhttp3.RequestBody.create(MEDIA_TYPE_PLAIN, entry.getValue().toString()));
            }
        }
        String str = null;
        Response<ResponseBody> response = null;
        okhttp3.RequestBody requestFile = null;
        okhttp3.MultipartBody.Part imageBodyPart = null;


        // create RequestBody instance from file
        File file = new File(filePath);
        requestFile =
                okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        imageBodyPart =
                okhttp3.MultipartBody.Part.createFormData("Filedata", file.getName(), requestFile);

        try {
            response = retrofit.create(Api.class)
                    .uploadFileWithRequestBody(url, body, imageBodyPart).execute();
            if (response.body() != null) {
                str = response.body().string();
                response.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }

    /**
     * Photos travel in the part map, using the same Filedata key form as postMultiPic, so files
     * with equal names collapse into one. Every other argument becomes a text part with no content
     * type. The ints are turned into decimal strings, so a partyVisitId of 12 is sent as "12".
     */
    public static String addContactorVisit(String url,Retrofit retrofit, List<File> fileList, String token, String partyVisitName,
                                           int partyVisitId, String visitDate, String visitAddress, int isFinished,String entruster,int entrusterId,int problemType,String problemDetail) {
        String str = null;
        Response<ResponseBody> resp = null;
        Map<String, okhttp3.RequestBody> photos = new HashMap<>();
        for (File file : fileList) {
            okhttp3.RequestBody photo = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            photos.put("Filedata\"; filename=\"" + file.getName(), photo);
        }

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        for (File file : fileList) {
            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        builder.setType(okhttp3.MultipartBody.FORM);
        try {
            // The argument order must match Api.addContactorVisit's parameters, since the part
            // names come from that interface's annotations.
            resp = retrofit.create(Api.class).addContactorVisit(url, photos, okhttp3.RequestBody.create(null, token),
                    okhttp3.RequestBody.create(null, partyVisitName), okhttp3.RequestBody.create(null, partyVisitId + ""), okhttp3.RequestBody.create(null, visitDate),
                    okhttp3.RequestBody.create(null, visitAddress), okhttp3.RequestBody.create(null, isFinished + ""),
                    okhttp3.RequestBody.create(null, entruster), okhttp3.RequestBody.create(null, entrusterId + ""), okhttp3.RequestBody.create(null, problemType + ""),
                    okhttp3.RequestBody.create(null, problemDetail)).execute();
            if (resp.body() != null) {
                str = resp.body().string();
                resp.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }

    /**
     * Same flow as addContactorVisit. eutype goes out as the eutype part, and the training fields
     * go out as text parts in the order Api.addEducate declares.
     */
    public static String addEducate(String url,Retrofit retrofit, List<File> fileList,
                                    String token, String trainSubject,
                                    String trainAddress,
                                    String trainUnit,
                                    String trainDate, String trainContent, String trainPeriod, int eutype) {
        String str = null;
        Response<ResponseBody> resp = null;
        Map<String, okhttp3.RequestBody> photos = new HashMap<>();
        for (File file : fileList) {
            okhttp3.RequestBody photo = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            photos.put("Filedata\"; filename=\"" + file.getName(), photo);
        }

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        for (File file : fileList) {
            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        builder.setType(okhttp3.MultipartBody.FORM);
        try {
            resp = retrofit.create(Api.class).addEducate(url, photos,
                    okhttp3.RequestBody.create(null, token),
                    okhttp3.RequestBody.create(null, trainSubject), okhttp3.RequestBody.create(null, trainAddress),
                    okhttp3.RequestBody.create(null, trainUnit), okhttp3.RequestBody.create(null, trainDate),
                    okhttp3.RequestBody.create(null, trainContent), okhttp3.RequestBody.create(null, trainPeriod),
                    okhttp3.RequestBody.create(null, eutype + "")).execute();
            if (resp.body() != null) {
                str = resp.body().string();
                resp.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }
    //添加服务群众记录
    public static String addEnterCommunity(String url,Retrofit retrofit, List<File> fileList,
                                           String token,
                                           int serveproject,
                                           String serveprojectname,
                                           String serveaddress, String servedate,
                                           String servecontent,int isfinished) {
        // Same multipart flow for a service record. serveproject and isfinished become decimal
        // strings, so an isfinished of 1 is sent as "1".
        String str = null;
        Response<ResponseBody> resp = null;
        Map<String, okhttp3.RequestBody> photos = new HashMap<>();
        for (File file : fileList) {
            okhttp3.RequestBody photo = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            photos.put("Filedata\"; filename=\"" + file.getName(), photo);
        }

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        for (File file : fileList) {
            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        builder.setType(okhttp3.MultipartBody.FORM);
        try {
            resp = retrofit.create(Api.class).addEnterCommunity(url, photos,
                    okhttp3.RequestBody.create(null, token),
                    okhttp3.RequestBody.create(null, serveproject+""),
                    okhttp3.RequestBody.create(null, serveprojectname),
                    okhttp3.RequestBody.create(null, serveaddress),
                    okhttp3.RequestBody.create(null, servedate),
                    okhttp3.RequestBody.create(null, servecontent),
                    okhttp3.RequestBody.create(null,isfinished+"")
                   ).execute();
            if (resp.body() != null) {
                str = resp.body().string();
                resp.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }

    //精准帮扶addAccurateHelp
    public static String addAccurateHelp(String url, Retrofit retrofit, List<File> fileList,
                                         String token, int partyVisitId,
                                         String visitDate, String helpInfo, String helpResult) {
        // Same multipart flow. Following the annotations on Api.addAccurateHelp, partyVisitId goes
        // out as part bpid, helpInfo as problem and helpResult as assistResult.
        String str = null;
        Response<ResponseBody> resp = null;
        Map<String, okhttp3.RequestBody> photos = new HashMap<>();
        for (File file : fileList) {
            okhttp3.RequestBody photo = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            photos.put("Filedata\"; filename=\"" + file.getName(), photo);
        }

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
        for (File file : fileList) {
            okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        builder.setType(okhttp3.MultipartBody.FORM);
        try {
            resp = retrofit.create(Api.class).addAccurateHelp(url, photos,
                    okhttp3.RequestBody.create(null, token),
                    okhttp3.RequestBody.create(null, partyVisitId + ""),
                    okhttp3.RequestBody.create(null, visitDate),
                    okhttp3.RequestBody.create(null, helpInfo),
                    okhttp3.RequestBody.create(null, helpResult)).execute();
            if (resp.body() != null) {
                str = resp.body().string();
                resp.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return str;
    }
}

/*
 * Holds the request addresses the app calls, as compile-time string constants in an interface, so
 * any class can read them without an instance. Most are built by appending a handler path and a
 * requesttype query value to HOST_API. Because those addresses already carry a query string,
 * NetHelper.getByFieldMap can add further parameters with a leading '&'. The rest are full
 * addresses on a second host, or on the same host over plain http, and are passed whole through
 * Api's @Url methods. Addresses for paged lists expect the caller to add pageSize and pageIndex as
 * query parameters, for example through NetHelper.getNoFieldPages.
 */
package cn.brilelix.partybuild.net;

/**
 *  ---->>存储接口请求地址
 */

public interface Constants {

    /**
     * Serves both as the prefix for the handler addresses below and as the Retrofit base URL in
     * RetrofitUtil. Retrofit refuses a base URL that does not end in '/', and the handler paths
     * below are appended without a slash of their own. Changing this value moves every
     * HOST_API-based endpoint at once. It leaves the addresses written out in full untouched.
     */
    public static final String HOST_API = "https://main-server.example/";
    /**
     * 首页
     */
    public static final String home = HOST_API+"WebService/AppHandler.ashx?requesttype=getappindex";
    /**
     * 求救发布信息
     */
    public static final String informationinn = HOST_API+"WebService/AppHandler.ashx?requesttype=informationinn";
    /**
     * 登录
     */
    public static final String login = HOST_API+"webservice/apphandler.ashx?requesttype=login";
    /**
     * 注销帐号
     */
    public static final String logoff = HOST_API+"webservice/apphandler.ashx?requesttype=loginout";
    /**
     * 获取用户信息
     */
    public static final String getUserInfo = HOST_API+"webservice/apphandler.ashx?requesttype=currentuser";

    /**
     * 修改密码
     */
    public static final String updatePwd = HOST_API+"webservice/apphandler.ashx?requesttype=editpassword";

    /**
     * 修改版本号 ( get )
     */
    public static final String update = "http://main-server.example/app/apk/version.txt";
    /**
     * 微心愿列表
     */
    public static final String getMicroWish = HOST_API+"webservice/apphandler.ashx?requesttype=wishlistall";

    /**
     * 我的微心愿
     */
    public static final String myWishList = HOST_API+"webservice/apphandler.ashx?requesttype=wishlist";

    /**
     * 微心愿统计
     */
    public static final String wishStatistics = HOST_API+"webservice/apphandler.ashx?requesttype=wishstatistics";

    /**
     * 实现微心愿
     */
    public static final String wishFinish = HOST_API+"webservice/apphandler.ashx?requesttype=wishfinish";

    /**
     *网格完成统计
     */
    public static final String getDealStatis = HOST_API+"webservice/apphandler.ashx?requesttype=getgnfinishmessage";

    /**
     * 获得公告信息列表
     */
    public static final String getNotice = HOST_API+"WebService/AppHandler.ashx?requesttype=getnotice";

    /**
     * 健康体检
     */
    public static final String getPhysicalExamination = HOST_API+"webservice/apphandler.ashx?requesttype=getphysicalexamination";

    /**
     * 获得登录用户党组党员信息
     */
    public static final String getPatryVisitObjects = HOST_API+"WebService/AppHandler.ashx?requesttype=visitcontactlist";
    /**
     * 获得党员走访信息列表
     */
    public static final String getVisitBaseInfo = HOST_API+"WebService/AppHandler.ashx?requesttype=visitcontactstatistics";

    /**
     * 走访联系获取列表值
     */
    public static final String getDictData = HOST_API+"WebService/AppHandler.ashx?requesttype=visitcontactproblemtype";

    /**
     * 删除图片 POST
     */
    public static final String deletePicture =  "http://micro-server.example/mobile/fileUpload/delete";
    /**
     * 添加走访联系
     */
    public static final String updateVisitRecord = HOST_API+"WebService/AppHandler.ashx?requesttype=addvisitcontact";
    /**
     * 获得需要走访的党员信息
     */
    public static final String getVisitcontactObject = HOST_API+"WebService/AppHandler.ashx?requesttype=getVisitcontactObject";

    /**
     * 精准帮扶对象
     */
    public static final String getPrecisionHelpObject = HOST_API+"WebService/AppHandler.ashx?requesttype=getprecisionhelpobject";
    /**
     * 添加帮扶信息
     */
    public static final String addPrecisionHelp = HOST_API+"WebService/AppHandler.ashx?requesttype=addprecisionhelp";

    /**
     * 获取帮扶信息列表
     */
    public static final String precisionHelpList = HOST_API+"WebService/AppHandler.ashx?requesttype=precisionhelplist";
    /**
     * 获取帮扶信息统计
     */
    public static final String precisionHelpStatistics = HOST_API+"WebService/AppHandler.ashx?requesttype=precisionhelpstatistics";

    /**
     * 获取教班对象
     */
    public static final String getVisitContactJiaoBanObject = HOST_API+"WebService/AppHandler.ashx?requesttype=getvisitcontactjiaobanobject";

    /**
     * 添加培训信息
     */
    public static final String addEducation = HOST_API+"WebService/AppHandler.ashx?requesttype=addeducation";
    /**
     * 培训统计
     */
    public static final String educationStatistics = HOST_API+"WebService/AppHandler.ashx?requesttype=educationstatistics";


    /**
     * 获得入驻关联的项目
     */
    public static final String getServeProject = HOST_API + "WebService/AppHandler.ashx?requesttype=getserveproject";
    /**
     * 添加服务群众
     */
    public static final String addServe = HOST_API + "WebService/AppHandler.ashx?requesttype=addserve";

    /**
     * 获得入驻信息列表
     */
    public static final String getServelist = HOST_API + "WebService/AppHandler.ashx?requesttype=getservelist";


    /**
     *获得主页接口
     */
    public static final String getNavigationByColumn = "http://micro-server.example/mobile/cms/getNavigationByColumn?pid=9828717";
    /**
     * 拾壹爱
     */
    public static final String getVolIndex = "http://main-server.example/mobile/volIndex/getVolIndex";


    /**
     * 获得网格员走访服务记录信息列表
     */
    public static final String getUserServe = HOST_API+"WebService/AppHandler.ashx?requesttype=getUserServe";
    /**
     * 志愿者列表
     */
    public static final String getVolLoveList = "http://main-server.example/mobile/volunteer/getVolLoveList";


    /*
     * 获得汇港湾-微活动列表 @Query("pageSize") int pageSize, @Query("pageIndex") long pageIndex
     * */
    public static final String getVolActivityPage = " http://micro-server.example/mobile/volActivity/getVolActivityPage";

    /**
     * 扫一扫页面 扫描签位activityId
     */
    public static final String getVolSearchCode = "http://micro-server.example/mobile/volActivity/getVolSearchCode";

    /**
     * Organisation list for the party map, a full address on the second host. Like the other
     * entries written out in full, it does not follow HOST_API.
     */
    public static final String getMarkOrganList = "http://micro-server.example/mobile/partyMap/getMarkOrganList";
    /**
     * 获得流动党员身份信息 detail
     */
    public static final String detail = HOST_API+"/mobile/partyMemberSa/detail";
    /**
     * 流动党员图片上传服务接口
     */
    public static final String uploadFile = "http://main-server.example/mobile/fileUpload/uploadFile";

    /**
     * 新增微活动报名
     */
    public static final String saveMobileVolApply = "http://micro-server.example/mobile/volunteer/saveMobileVolApply";

    /**
     * 保存微心愿
     */
    public static final String saveMicroWish = "http://micro-server.example/mobile/microWish/saveMicroWish";

    /**
     * 走访记录列表——服务端
     * param：pageSize & pageIndex
     */
    public static final String getVisitRecordPage  =  "http://micro-server.example/mobile/visit/getVisitRecordPage";

    /**
     * 走访记录删除——服务端
     */
    public static final String delVisitRecord = "http://micro-server.example/mobile/visit/delVisitRecord";
    /**
     * 走访记录详情——服务端
     */
    public static final String getVisitRecordById = "http://micro-server.example/mobile/visit/getVisitRecordById";



}

/*
 * Collects endpoint addresses as compile-time constants built by string concatenation from one
 * host name. Most API endpoints share one pattern: the https base, then DogPark plus VERSION, then
 * a path ending in V50. The update and download links use plain http, and two entries point at the
 * pl subdomain instead of HOST.
 */
package com.velnetra.app.ui.bean;

public class URLs {

	public static final String HOST = "service.example";
	/**
	 * Private, so callers reach the base only through the full endpoint constants below.
	 */
	private static final String URL_API_HOST = "https://" + HOST + "/";
    
    //更新地址
    public static final String VERSION_URL = "http://" + HOST + "/DogPark/updateApk/version.xml";
    /**
     * "&#38;" is an HTML entity left in the string itself, so the query contains it literally
     * rather than a plain '&'.
     */
    public static final String APK_ONDOWNLOAD = "http://" + HOST + "/WeChat/TEST/index.jsp?from=singlemessage&#38;isappinstalled=1";

    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

	private static final String URL_SPLITTER = "/";
	
	public static final String _VERSION = "V50";
	
	/**
	 * VERSION fills the DogPark path segment, while each endpoint hard-codes its own V50 suffix;
	 * _VERSION takes no part in these strings.
	 */
	public static final String VERSION = "V30";
	
	/**
	 * PARK_URL joins URL_API_HOST, DogPark, V30 and parkV50, giving the path DogParkV30/parkV50
	 * under the API host.
	 */
	public static final String PARK_URL = URL_API_HOST + "DogPark"+VERSION+"/parkV50";
	
	public static final String SQLITEDATA_UPD_URL = URL_API_HOST + "DogPark"+VERSION+"/sQliteDataUpdV50";

	public static final String PARKMEGERROR_ADD = URL_API_HOST + "DogPark"+VERSION+"/parkMegErrorAddV50";
	
	public static final String LIMIT_CALENDAR_URL = URL_API_HOST + "DogPark"+VERSION+"/limitCalendarV50";
	
	public static final String FEED_BACK_URL = URL_API_HOST + "DogPark"+VERSION+"/feedbackV50";
	
	public static final String CARSAFE_URL = URL_API_HOST + "DogPark"+VERSION+"/carSafeV50";
	
	public static final String APPCENTER = URL_API_HOST + "DogPark"+VERSION+"/appCenterV50";
	
	public static final String PARKING_PERSON_URL = URL_API_HOST + "DogPark"+VERSION+"/parkingPersonV50";
	
	public static final String USER_CAR_URL = URL_API_HOST + "DogPark"+VERSION+"/userCarV50";
	
	public static final String WZCARDETAIL_URL = URL_API_HOST + "DogPark"+VERSION+"/wzCarDetailV50";
	
	public static final String USER_URL = URL_API_HOST + "DogPark"+VERSION+"/userV50";
	
	public static final String USER_CHAT_URL= URL_API_HOST + "DogPark"+VERSION+"/userChatV50";
	
	public static final String HOST_PL = "http://pl.service.example/";
	
	/**
	 * Built from HTTPS and URL_SPLITTER rather than from HOST_PL, so it uses https on the pl host
	 * with the same DogParkV30/userV50 path as USER_URL.
	 */
	public static final String ZANCAI_URL = HTTPS + "pl.service.example" + URL_SPLITTER + "DogPark"+VERSION+"/userV50";
	
	public static final String WX_PAY_URL = URL_API_HOST + "DogPark"+VERSION+"/wXAPPServletV50";
	
	public static final String MAP_URL = URL_API_HOST + "DogPark"+VERSION+"/mapV50";
	
	public static final String OFFLINE_MAP_URL = URL_API_HOST + "DogPark"+VERSION+"/offLineV50";
	
	public static final String WEATHER_URL = URL_API_HOST + "DogPark"+VERSION+"/weatherV50";
	
	public static final String CHEME_URL = URL_API_HOST + "DogPark"+VERSION+"/carMiV50";
}

/*
 * Holds each endpoint URL as a static string built from a host, a section base and a path. HOST
 * comes from the api.host system property or falls back to a built-in default. API_BASE and
 * WEB_BASE add "api/" and "web/", and each endpoint adds its own path to one of them. The
 * activities pass these strings to HttpClient.request.
 */
package com.lanvora.app.config;

/**
 * Api定义集合
 */
public class ApiUrls {

	/**
	 * 接口根url（可由系统属性 api.host 指定）
	 */
	public static String HOST = System.getProperty("api.host", "https://app.host.example/");
	
	/**
	 * Built once when the class loads, so assigning HOST later changes neither API_BASE, WEB_BASE
	 * nor any endpoint built from them.
	 */
	public static String API_BASE = HOST + "api/";
	
	/**
	 * Base for the endpoints under web/ (checkCardUrl, illustrateInfoUrl, articleInfoUrl), as
	 * opposed to those under api/.
	 */
	public static String WEB_BASE = HOST + "web/";
	
	public static String homeListUrl = API_BASE + "home/listdata";
	
	public static String projectInfoUrl = API_BASE + "project/infodata";
	
	public static String projectPictureListUrl = API_BASE + "project/picturelist";
	
	public static String projectHouseInfoUrl = API_BASE + "project/houseinfo";
	
	public static String projectHouseListUrl = API_BASE + "project/houselist";
	
	public static String versionLatestUrl = API_BASE + "version/latestinfo";
	
	public static String cityDataUrl = API_BASE + "home/citydata";
	
	public static String initializeUrl = API_BASE + "system/initialize";
	
	public static String checkMobileUrl = API_BASE + "user/checkmobile";
	
	public static String verificationCodeUrl = API_BASE + "user/verificationcode";
	
	public static String registerUrl = API_BASE + "user/register";
	
	public static String pwdLoginUrl = API_BASE + "user/pwdlogin";
	
	public static String verificationCodeLoginUrl = API_BASE + "user/verificationcodelogin";
	
	public static String upPwdUrl = API_BASE + "user/uppwd";
	
	public static String myInfoUrl = API_BASE + "user/myinfo";
	
	public static String userInfoUrl = API_BASE + "user/userinfo";
	
	public static String upUserInfoUrl = API_BASE + "user/upuserinfo";
	
	public static String switchTelUrl = API_BASE + "user/switchtel";
	
	public static String toBeInvitedUrl = API_BASE + "user/tobeinvited";
	
	public static String toBeInvitedInfoUrl = API_BASE + "user/tobeinvitedinfo";
	
	public static String inviteListUrl = API_BASE + "user/invitelist";
	
	public static String professionListUrl = API_BASE + "user/professionlist";
	
	public static String checkCardUrl = WEB_BASE + "user/checkcard";
	
	/**
	 * Already carries a query string, so buildUrl sees the "?" and joins further parameters with
	 * "&".
	 */
	public static String illustrateInfoUrl = WEB_BASE + "illustrate/infodata?illustrateId=wrDCqnjCrMKCfMKnwq3Cr3t5w5rCrnjCp8Ke";
	
	public static String commissionListUrl = API_BASE + "commision/commisionlist";
	
	public static String collectListUrl = API_BASE + "collect/listdata";
	
	public static String collectOperateUrl = API_BASE + "collect/operate";
	
	public static String articleListUrl = API_BASE + "article/listdata";
	
	public static String articleInfoUrl = WEB_BASE + "article/infodata";
	
	public static String recommendProjectListUrl = API_BASE + "recommend/projectList";
	
	public static String recommendedUrl = API_BASE + "recommend/recommended";
	
	public static String recommendedListUrl = API_BASE + "recommend/recommendedList";
	
	public static String recommendedInfoUrl = API_BASE + "recommend/recommendedinfo";
	
	public static String recommendUpNoteUrl = API_BASE + "recommend/upnote";
	
}

/*
 * Holds app-wide static values that other classes read by name: endpoint strings for a donor
 * service and a login service, preference keys and values for the chosen language, request
 * parameter keys, fragment tags and a few numbers. Only the three parameter keys are final; every
 * other field can be reassigned at runtime.
 */
package com.zalvotro.constant;

public class Const {

    /**
     * These four keys have no initializer, so they hold null until other code assigns them.
     */
    public static String USERNAMEKEY;
    public static String USERDISPLAYKEY;

    public static String USERPASSWORDKEY;
    public static String USERDIKEY;

    public static String BASE_API = "http://donorapi.example/api/";
    public static int SPLASH_TIME_OUT = 3000;
    public static String STATE_API = "http://donorapi.example/api/get_state";
    public static String CITY_API = "http://donorapi.example/api/get_city/";
    public static String LOGIN_API = "https://feeservice.example/feeapi/index.php/login";
    public static String REGISTRATION_API = "http://donorapi.example/api/register";
    public static String USERLIST_API = "http://donorapi.example/api/user_list";

    //sharedpreference language
    public static String LANGUAGESTATUS = "keyLanguage";
    public static String ENGLISH = "english_locale";
    public static String HINDI = "hindi_locale";
    public static String HINDIENGLISHWRITE = "hindi_english_locale";

    /**
     * Display labels for the two languages, as opposed to the stored locale values above.
     */
    public static String HINDIWRITE = "हिंदी";
    public static String ENGLISHWRITE = "English";


    public static final String PASS_KEY = "password";
    public static final String APPID_KEY = "app_id";
    public static final String EMAIL_KEY = "email";



    public static String paymenttypefragment = "paymenttypefragment";
    public static String firstfragment = "firstfragment";
    public static String studentfillfragment = "studentfillfragment";
    public static String allDetailfragment = "alldetailfragment";


    public static int PICK_IMAGE_REQUEST = 200;

}

/*
 * Collects the constants the SDK shares: endpoint URLs, "af_" event parameter keys, intent actions
 * and extras, shared-preference keys, language codes, "pzae-" keys and request codes. Every URL is
 * built by concatenating onto BASE_NAME_API, so changing that one value moves all endpoints
 * together. Most entries are const val, which Kotlin inlines into callers at compile time, so
 * modules that use them must be recompiled to see a changed value. The plain val URLs are instead
 * read at runtime when the object is initialized.
 */
package com.belrito.zsdk.utils

object ConstantsSDK {


    const val BASE_NAME_API = "https://api.service.example"
    /**
     * BASE_URL ends in a slash, so the endpoints below append bare paths; for example URL_LOGIN_V2
     * becomes BASE_NAME_API followed by "/api/login".
     */
    const val BASE_URL = BASE_NAME_API + "/api/"

    const val URL_LOGIN_NOW = "${BASE_URL}play-now"
    const val URL_FORGOT_PW = "${BASE_URL}forgot-password"
    const val URL_LOGIN_V2 = "${BASE_URL}login"
    const val URL_REGISTER_V1 = "${BASE_URL}register"
    const val URL_REGISTER_V2 = "${BASE_URL}register/email"

    const val AF_ORDER_ID = "af_order_id"
    const val CONTENT_ID = "af_content_id"
    const val CONTENT_TYPE = "af_content_type"
    const val REVENUE = "af_revenue"
    const val PRICE = "af_price"
    const val QUANTITY = "af_quantity"
    const val CURRENCY = "af_currency"
    const val SCORE = "af_score"

    const val SUCCESS = "af_success"

    /**
     * These URLs sit directly under BASE_NAME_API rather than under "/api/". Because they are
     * plain val rather than const, they are computed when ConstantsSDK is first initialized
     * instead of being inlined.
     */
    val URL_USER = BASE_NAME_API + "/lgo"

    @JvmField
    val URL_RECEIVE_MAC_ADDRESS = BASE_NAME_API + "/diDau"

    val URL_DASHBOARD = BASE_NAME_API + "/even"

    @JvmField
    val URL_UPLOAD_ISSUE_IMAGE = BASE_NAME_API + "/recc.json"

    const val SDK_VERSION: String = "1.0.7"
    const val INTENT_CLOSE_PAYMENT: String = "intent_close_form_payment"
    const val INTENT_EXTRA_CLOSE_PAYMENT: String = "extra_close_form_payment"
    const val INTENT_CATEGORY: String = "category"
    const val DEEPLINK: String = "deeplink"
    const val COUNT_LAUNCHER: String = "count_launcher"
    const val SHARED_PREF_DB_ENABLED: String = "shared_pref_db_enabled"
    // SHARED_PREF
    const val SHARED_PREF_COOKIES = "shared_pref_cookies"
    const val SHARED_PREF_MAIN_ACTIVITY = "shared_pref_main_activity"
    const val SHARED_PREF_REFERRER = "shared_pref_referrer"
    const val SHARED_PREF_GIF = "shared_pref_gif"
    const val SHARED_PREF_HIDE_FLOAT_BUTTON = "shared_pref_hide_float_button"
    const val SHARED_PREF_NOTIFICATONS = "shared_pref_notificatons"
    const val INTENT_FILTER = "com.belrito.zsdk.broadcast"
    const val INTENT_LOGIN_SUCCESS = "login_success"
    const val START_SESSION = "start_session"
    const val REGISTER_PLAY_NOW = "register_play_now"
    const val LANG_ID = "ind"
    const val LANG_TH = "tha"
    const val LANG_ES = "es_es"
    const val LANG_CN = "zh_cn"
    const val LANG_EN = "eng"
    const val LANG_VI = "vie"
    /**
     * These keys all share the "pzae-" prefix; only their names are defined here, not their
     * values.
     */
    const val INTER_APPKEY = "pzae-appkey"
    const val INTER_TOKEN = "pzae-token"
    const val INTER_APP_VERSION = "pzae-app-version"
    const val INTER_HASH = "pzae-hash"
    const val INTER_SDK_VERSION = "pzae-sdk-version"
    const val INTER_NETWORK = "pzae-network"
    const val INTER_ROLE_ID = "pzae-role-id"
    const val INTER_ROLE_NAME = "pzae-role-name"
    const val INTER_ADVERTISING_ID = "pzae-advertising-id"
    const val INTER_LOCALE = "pzae-locale"
    const val INTER_AREA_ID = "pzae-area-id"
    const val INTER_AREA_NAME = "pzae-area-name"
    const val INTER_DISTRIBUTOR = "pzae-distributor"
    const val INTER_APPSFLYER_ID = "pzae-appsflyer-id"
    const val INTER_OS = "pzae-os"
    const val INTER_ORIENTATION = "pzae-orientation"
    const val INTER_DEVICE = "pzae-device"
    const val INTER_RESOLUTION = "pzae-resolution"
    const val INTER_APP_VERSION_CODE = "pzae-app-version-code"
    const val REQUEST_CODE_LOGIN_PLAY_SERVICES = 0
    const val TAG_FRAGMENT = "tag_fragment"
    /**
     * This constant holds the same text as TAG_FRAGMENT, so the two are interchangeable wherever
     * they are compared by value.
     */
    const val TAG_FRAGMENT2 = "tag_fragment"
    const val APP_INSTANCE_ID = "app-instance-id"
    const val REQUEST_OVERLAY_PERMISSION = 123
    const val REQUEST_CODE_PICKER = 20002

}

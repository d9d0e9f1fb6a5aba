/*
 * Holds the command names that request classes copy into BaseRequest.cmdType;
 * UploadImageFileRequest, for instance, sets its cmdType from UploadImageFileRequest here in its
 * constructor. Because BaseRequest.createSign puts cmdType first in its MD5 input, each string
 * here is both the request's label and part of its signature. Interface fields are implicitly
 * public static final, so these are compile-time constants that callers may inline.
 */
package com.belrivo.beacenov.net;

/**
 * Serves only as a holder of constants; no class needs to implement it to read them.
 */
public interface CmdType {

    /**
     * 注册设备
     */
    String REGISTER_DEVICE = "DeviceRequest";
    /**
     * Like every value here, this one ends in Request; the constant name and its value are worded
     * differently (REGISTER_USER vs RegisterRequest), so search by value when tracing what is
     * sent.
     */
    String REGISTER_USER = "RegisterRequest";
    //发验证码
    String QUERY_CODE = "GetVerifyCodeRequest";
    //查询用户信息
    String QUERY_USER_INFO = "QueryUserInfoRequest";
    //查询用户账户信息
    String QUERY_USER_COUNT = "QueryUserAccountRequest";
    //用户登录
    String LOGIN = "LoginRequest";
    //用户退出登录
    String LOGOUT = "LogoutRequest";
    //上传书架
    String UPLOAD_BOOK_SHELF = "UploadShelfEventRequest";
    //缓存章节内容
    String CACHE_BOOK_CHAPTER_CONTENT = "CacheBookCharpterContentRequest";

    /**
     * Keep each value exactly as written, letter for letter, because it is copied verbatim into
     * cmdType and into the signed text; renaming a constant is harmless, but editing a value
     * changes what goes out.
     */
    String QUERY_BOOK_HIETROY = "QueryBookHistoryRequest";

    String QUERY_BOOK_SHELVES = "QueryBookShelvesRequest";

    String QUERY_BOOK = "QueryBookRequest";

    String QUERY_BOOK_CRAWL_SITE = "QueryBookCrawlSiteRequest";

    /**
     * The value uses the spelling Charpter, shared by the other chapter content, list and pay
     * commands here, while GET_MORE_BOOK_CHAPTER's value uses Chapter, so copy values verbatim.
     */
    String QUERY_BOOK_CHAPTER_CONTENT = "QueryBookCharpterContentRequest";
    //分类筛选书籍列表查询
    String QUERY_CATEGORY_BOOK_LIST = "QueryBookSearchListRequest";

    String QUERY_CATEGORY_LIST = "QueryBookSearchCategoryRequest";

    String QUERY_CATEGORY_LIST_PAGE = "QueryBookSearchPageRequest";

    String QUERY_BOOK_CHAPTER_LIST = "QueryBookCharpterRequest";

    String PAY_BOOK_CHAPTER = "PayBookCharpterRequest";

    /**
     * Pairs with GET_MORE_BOOK_CHAPTER, whose value queries pay items, while this one pays for an
     * item.
     */
    String PAY_MORE_BOOK_CHAPTER = "PayBookCharpterItemRequest";

    String GET_MORE_BOOK_CHAPTER = "QueryBookChapterPayItemRequest";

    String QUERY_COIN_PRODUCT = "QueryCoinProductListRequest";

    String PAY_COIN = "PayCoinProductRequest";

    String QUERY_PAY_MODE_LIST = "QueryPayModeListRequest";

    //查询订金明细
    String QUERY_ORDER_LIST = "QueryBookOrderListRequest";
    //查询付费记录
    String QUERY_ORDER_PAY_LIST = "QueryCoinHistoryRequest";
    //查询与订单相关的红包
    String QUERY_ORDER_COUPON_LIST = "QueryBookCouponRequest";
    //查询卡券列表
    String QUERY_CARD_COUPON_LIST = "QueryCardCouponRequest";

    String QUERY_CHARPTER_BAY_LIST = "QueryBookChapterOrderListRequest";

    /**
     * The value sent is QueryExCoinHistRequest, which is worded differently from the constant's
     * order-related name; only the value reaches cmdType.
     */
    String QUERY_ORDER_BAY_LIST = "QueryExCoinHistRequest";
    //查询广告位列表
    String QUERY_ADLIST_CONTENT = "QueryBannersRequest";
    //查询门站的频道
    String QUERY_PAGE_CHANNEL = "QueryPageChannelRequest";

    String QUERY_SPECIAL_LIST_CHANNEL = "QuerySpecialBookListRequest";

    String QUERY_SPECIAL_BOOK_CHANNEL = "QuerySpecialBookRecommendRequest";

    /**
     * From here on, many constants share the exact camel-case text of their values, so the field
     * name itself shows the string sent.
     */
    String QueryUserTaskRequest = "QueryUserTaskRequest";

    String QUERY_MASTER_CATEGORY_LIST = "QueryMasterCategoryRequest";

    String QUERY_MASTER_BY_CATEGORY = "QueryMasterWithCategoryRequest";

    String UPDATE_MESSAGE_INFO = "UpdateMsgInfoRequest";

    String QUERY_MESSAGE_LIST = "QueryMsgInfoRequest";
    //上传用户反馈
    String UPLOAD_USER_BACK = "UploadFeedbackRequest";
    //查询版本信息
    String UPLOAD_APP_INFO = "QueryVersionRequest";

    String DownLoadBookShelvesRequest = "DownLoadBookShelvesRequest";

    String UploadBookShelvesRequest = "UploadBookShelvesRequest";

    String DeleteActionLogCommentRequest = "DeleteActionLogCommentRequest";

    String DeleteActionLogRequest = "DeleteActionLogRequest";

    String DeleteFolderCommentRequest = "DeleteFolderCommentRequest";

    String GiveLikeActionLogCommentRequest = "GiveLikeActionLogCommentRequest";

    String GiveLikeActionLogRequest = "GiveLikeActionLogRequest";

    String GiveLikeFolderCommentRequest = "GiveLikeFolderCommentRequest";

    String GiveLikeFolderRequest = "GiveLikeFolderRequest";

    String PublishActionLogCommentReplyRequest = "PublishActionLogCommentReplyRequest";

    String PublishActionLogCommentRequest = "PublishActionLogCommentRequest";

    String PublishActionLogRequest = "PublishActionLogRequest";

    String PublishFolderCommentReplyRequest = "PublishFolderCommentReplyRequest";

    String PublishFolderCommentRequest = "PublishFolderCommentRequest";

    String QueryActionLogCommentRepliesRequest = "QueryActionLogCommentRepliesRequest";

    String QueryActionLogCommentsRequest = "QueryActionLogCommentsRequest";

    String QueryFolderCommentRepliesRequest = "QueryFolderCommentRepliesRequest";

    String QueryFolderCommentsRequest = "QueryFolderCommentsRequest";

    String QueryUserActionLogRequest = "QueryUserActionLogRequest";

    String QueryUserBooksRequest = "QueryUserBooksRequest";

    String QueryUserFoldersRequest = "QueryUserFoldersRequest";

    String QueryDiscoveryActionLogRequest = "QueryDiscoveryActionLogRequest";

    String QueryDiscoveryColumnsRequest = "QueryDiscoveryColumnsRequest";

    String QueryDiscoveryFolderPorletRequest = "QueryDiscoveryFolderPorletRequest";

    String QueryDiscoveryUserPorletRequest = "QueryDiscoveryUserPorletRequest";

    String QueryUserInterestRequest = "QueryUserInterestRequest";
    //查询用户关注列表
    String QueryUserInterestListRequest = "QueryUserInterestListRequest";
    //查询动态用户信息
    String QueryUserInfoByGuestRequest = "QueryUserInfoByGuestRequest";
    //上传图片
    String UploadImageFileRequest = "UploadImageFileRequest";

    String UpdateUserCustomizeCategoryRequest = "UpdateUserCustomizeCategoryRequest";

    String SHARE_MASTER_OUT_REQUEST = "ShareMasterOutRequest";

    String SyncUserChatListRequest = "SyncUserChatListRequest";

    /**
     * The constant is spelled SRART_READ_REQUEST while its value is StartReadRequest; refer to it
     * in code by the constant's spelling.
     */
    String SRART_READ_REQUEST = "StartReadRequest";

    String QueryTodayRecommendBooksRequest = "QueryTodayRecommendBooksRequest";


    String SendUserChatRequest = "SendUserChatRequest";

    String QueryUserInviteParamRequest = "QueryUserInviteParamRequest";


    String BindUserInfoRequest = "BindUserInfoRequest";

    String QueryBookTagDictionaryListRequest = "QueryBookTagDictionaryListRequest";

    String UploadPasteboardInviteCodeRequest = "UploadPasteboardInviteCodeRequest";

    String SyncUserChatSessionListRequest = "SyncUserChatSessionListRequest";

    String SubscribeUserRequest = "SubscribeUserRequest";

    String UploadUserInfoRequest = "UploadUserInfoRequest";

    String QUERY_HOTSEARCHWORDS_REQUEST = "QueryHotSearchWordsRequest";

    String QUERY_SPECIAL_LIST_DETAIL = "QuerySpecialBookListDetailRequest";

    String QUERY_PORTLIST = "QueryPortletListRequest";

    String QUERY_PORTLIST_DETAIL = "QueryPortletDetailRequest";


    String QUERY_URL_PAGE = "QueryH5PageRequest";

    String QUERY_RELATION_DETAIL = "QueryRelationBookRequest";

    String QUERY_BOOKLIST_BY_MASTER = "QueryMasterBooksRequest";

    String QUERY_SEARCH_BOOK = "SearchBookRequest";

    String CLEAR_BOOK_HIETROY = "ClearBookHistoryRequest";

    String QueryUserCustomizeCategoryRequest = "QueryUserCustomizeCategoryRequest";

    /**
     * Despite the mixed-case constant name, the value sent is ShareBookOutRequest.
     */
    String SRART_share_REQUEST = "ShareBookOutRequest";

    String QUERY_AUTOPAY_LIST_REQUEST = "QueryAutoPayListRequest";

    String UPLOAD_AUTOPAY_SETTING_REQUEST = "UploadAutoPaySettingRequest";

    String UPLOAD_MASTER_HITS_REQUEST = "UploadMasterHitsRequest";

    /**
     * This and the next two constants are the ad reporting commands; their values share the
     * UploadSDKAd prefix and differ only in RewardedAdFinish, Click and Show.
     */
    String UPLOAD_AD_REWARDED_REQUEST = "UploadSDKRewardedAdFinishRecordRequest";

    String UPLOAD_AD_CLICK_REQUEST = "UploadSDKAdClickRecordRequest";

    String UPLOAD_AD_SHOW_REQUEST = "UploadSDKAdShowRecordRequest";


    String RollbackUserChatRequest = "RollbackUserChatRequest";

    String UploadTranslateUrlSuggestionRequest = "UploadTranslateUrlSuggestionRequest";


    String QueryFeedbackRequest = "QueryFeedbackRequest";

    String UploadReadEventRequest = "UploadReadEventRequest";

    String UploadPageEventRequest = "UploadPageEventRequest";

    /**
     * Adding a command means adding a constant here and a request subclass that assigns it to
     * cmdType in its constructor, as UploadImageFileRequest does; createSign then reads it from
     * cmdType.
     */
    String QueryBindingByParamRequest = "QueryBindingByParamRequest";

}

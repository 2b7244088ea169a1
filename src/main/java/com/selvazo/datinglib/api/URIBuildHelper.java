/*
 * Builds the HTTPS address strings the library uses against one server host: login and logout,
 * lady galleries and search, chat sessions, mail folders and correspondence, payments,
 * registration, profiles and static pages. Most public builders start from createCommonUri, which
 * sets the scheme and the host held in SERVER, then append a path and query parameters; most of
 * these carry the pda marker pair. One instance is shared across the process: with must run once
 * to fix the host before getInstance is called, and later calls to with return that first instance
 * unchanged. No request is made here; each method only returns a string.
 */
package com.selvazo.datinglib.api;

import android.net.Uri;

import com.selvazo.datinglib.dto.MailDirection;
import com.selvazo.datinglib.model.MailMessage;

import java.util.Map;

public class URIBuildHelper {

    private static final String CHAT_SEMAPHORE_PORT = "8090";

    /**
     * Query keys below are paired with the value constants further down; for example COMMAND_KEY
     * with COMMAND_VALUE_LOGOUT gives com=logout on index.php.
     */
    private static final String MESSAGE_KEY = "message";
    private static final String ID_KEY = "id";
    private static final String USER_ID_KEY = "user_id";
    private static final String SESSION_KEY = "session";
    private static final String CODE_KEY = "code";
    /**
     * PAGE is used in two forms: as a query key (page=2) for search, favourites and mail, and as a
     * path prefix joined to the number (page2) for the gallery lists.
     */
    private static final String PAGE = "page";
    private static final String PDA_KEY = "pda";
    /**
     * Package-visible, like COMMAND_VALUE_REGISTRATION, CAPTCHA_KEY and CAPTCHA_VALUE_NOT_USE, so
     * other classes in this package can refer to the same keys and values.
     */
    static final String COMMAND_KEY = "com";
    private static final String REGISTRATION_KEY = "utm_source";
    private static final String PDA_VALUE = "s2lpda";
    private static final String TOKEN_KEY = "pdasid";

    private static final String LOGIN = "login.php";
    private static final String LOGOUT = "index.php";
    /**
     * Holds a slash, so it is added with appendEncodedPath; appendPath would encode the slash as
     * %2F and send it as one segment.
     */
    private static final String GOOGLE_LOGIN = "quick-login/2";
    private static final String ALL_LADY_GAL = "russian-ladies-gallery";
    private static final String ONLINE_LADY = "online-ladies";
    private static final String NEW_LADY = "new-ladies";
    private static final String LADY_35_PLUS = "35_years";
    private static final String SEARCH_LADY = "extended_search.php";
    /**
     * Same script as MAIL_FOLDER; the com value picks favourites or a mail folder listing.
     */
    private static final String FAV_LADY = "message.php";
    private static final String PROFILE = "profile";
    private static final String COMMAND_VALUE_AJAX = "ajax";
    private static final String AJAX = "ajax.php";
    private static final String CHAT = "ping_chat.php";
    private static final String CHAT_V2 = "chat_v2.php";
    private static final String MAIL_BOX = "messenger.php";
    private static final String PAYMENT_SERVICE = "payment_service.php";
    private static final String USER_PROFILE = "myanketa.php";

    private static final String MAIL_FOLDER = "message.php";
    private static final String MAIL_MSG_ID_KEY = "msg_id";// for resend
    private static final String MAIL_MSG_ID_KEY_REVERSED = "id_msg"; //for hide_show
    private static final String MAIL_CORRESPONDENCE_FILTER_KEY = "msg"; //show only inbox and outbox if value present
    private static final String MAIL_CORRESPONDENCE_FILTER_INBOX = "1";
    private static final String MAIL_CORRESPONDENCE_FILTER_OUTBOX = "2";
    private static final String MAIL_SHOW_HIDDEN_KEY = "show_hidden";
    private static final String MAIL_SHOW_HIDDEN_VALUE = "yes";
    private static final String MAIL_MSG_DIRECTION_KEY = "np";
    private static final String MAIL_MSG_DIRECTION_VALUE_INC = "inc";
    private static final String MAIL_MSG_DIRECTION_VALUE_OUT = "out";
    private static final String MAIL_FOLDER_KEY = "folder";
    private static final String MAIL_FOLDER_VALUE_MAIN = "main";
    private static final String MAIL_FOLDER_VALUE_FAVORITE = "favourite";
    private static final String MAIL_FOLDER_VALUE_TRASH = "recycle";
    private static final String MAIL_FOLDER_VALUE_BLACK_LIST = "blacklist";

    private static final String MAIL_COMMAND_VALUE_HIDE = "delete_msg";
    private static final String MAIL_COMMAND_VALUE_RESEND = "resend";
    private static final String COMMAND_VALUE_MAIL = "inbox";
    private static final String COMMAND_VALUE_FAVORITE = "favorites_user";
    private static final String COMMAND_VALUE_SEND_MESSAGE = "send";
    private static final String COMMAND_VALUE_INVITE = "invite";
    private static final String COMMAND_VALUE_CLOSE = "close";
    private static final String COMMAND_VALUE_CONFIRM = "confirm";
    private static final String COMMAND_VALUE_REJECT = "decline";
    private static final String COMMAND_VALUE_LOGOUT = "logout";
    private static final String COMMAND_VALUE_ADDPAY = "add_pay";
    private static final String COMMAND_VALUE_SEARCH = "search";
    static final String COMMAND_VALUE_REGISTRATION = "save_quick_reg";
    private static final String COMMAND_VALUE_EDIT_USER_GENERAL_INFO = "e2";

    private static final String ID_PRODUCT = "id_product";
    /**
     * Sent as id_product by createGetPayForMailMessge.
     */
    private static final String ID_PRODUCT_MAIL_MESSAGE = "17";

    private static final String INVITE_MESSAGE_KEY = "msg";
    private static final String PRIVACY_POLICY = "templates/defaults/privacy_policy.html";
    private static final String TERMS = "templates/selvazo/article/termuse/1.html";
    private static final String REGISTRATION_VALUE = "android";
    private static final String SIGN_UP = "sign_up.php";
    /**
     * Used by both createCommonUri overloads; createWebSocketVideoUrl sets its own scheme instead.
     */
    private static String SCHEMA = "https";
    public static String SERVICE = "api";
    static final String CAPTCHA_KEY = "main_reg";
    static final String CAPTCHA_VALUE_NOT_USE = "1";

    /**
     * Host, optionally with a port, fixed by the first with call; it passes unencoded through
     * encodedAuthority, so it must already be a valid authority such as host or host:port.
     */
    public final String SERVER;

    /**
     * volatile so that a thread seeing a non-null value in the unlocked check also sees the fully
     * constructed instance.
     */
    private static volatile URIBuildHelper uriBuildHelper;

    public static URIBuildHelper with(String server) {

            // Double-checked locking: the outer null test skips the lock once set up, the inner
            // test under the lock stops two racing threads from each building an instance. The
            // server argument is used only when the instance is created.
            if (uriBuildHelper == null) {
                synchronized (URIBuildHelper.class) {
                    if (uriBuildHelper == null) {
                        uriBuildHelper = new URIBuildHelper(server);
                    }

                }
            }
            return uriBuildHelper;

    }

    private URIBuildHelper(String server) {
        SERVER = server;
    }

    /**
     * Precondition: with(server) has already run; otherwise this throws IllegalStateException
     * rather than return null.
     */
    public static URIBuildHelper getInstance() {
        if (uriBuildHelper == null) {
            throw new IllegalStateException("Must Initialize URIBuildHelper before using");
        }
        return uriBuildHelper;
    }

    public String createGetLoginUrl() {
        return createCommonUri()
                .appendPath(LOGIN)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * Logout goes to index.php with com=logout rather than to a separate script.
     */
    public String createGetLogoutUrl() {
        return createCommonUri()
                .appendPath(LOGOUT)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_LOGOUT)
                .build().toString();
    }

    /**
     * The code is query-encoded by appendQueryParameter, so characters such as / or + in it are
     * escaped and do not split the query.
     */
    public String createGetGoogleLoginUrl(String code) {
        return createCommonUri()
                .appendEncodedPath(GOOGLE_LOGIN)
                .appendQueryParameter(CODE_KEY, code)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetAllLadiesUrl(int page) {
        return createCommonUri()
                .appendPath(ALL_LADY_GAL)
                .appendPath(PAGE + page)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetOnlineLadiesUrl(int page) {
        return createCommonUri()
                .appendPath(ONLINE_LADY)
                .appendPath(PAGE + page)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetNewLadiesUrl(int page) {
        return createCommonUri()
                .appendPath(NEW_LADY)
                .appendPath(PAGE + page)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGet35PlusLadiesUrl(int page) {
        return createCommonUri()
                .appendPath(LADY_35_PLUS)
                .appendPath( PAGE + page)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }


    /**
     * Fixed parameters come first, then each entry of params in the map's own iteration order; a
     * key repeating com, pda or page is added a second time rather than replacing it, and a null
     * map throws NullPointerException.
     */
    public String createGetSearchLadiesUrl(int page, Map<String, String> params) {
        final Uri.Builder builder = createCommonUri()
                .appendPath(SEARCH_LADY)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_SEARCH)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(PAGE, Integer.toString(page));

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Favourite ladies come from message.php with com=favorites_user, paged by the page query
     * parameter.
     */
    public String createGetFavLadiesUrl(int page){
        return createCommonUri()
                .appendPath(FAV_LADY)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_FAVORITE)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(PAGE, Integer.toString(page))
                .build().toString();
    }

    public  String createGetAjaxUrl(){
        return createCommonUri()
                .appendPath(AJAX)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_AJAX)
                .build().toString();
    }

    /**
     * No scheme or host is set, so the result is the given path plus the pda query: /profile/12
     * gives /profile/12?pda=PDA_VALUE. The url must already be percent-encoded, because
     * encodedPath does no encoding.
     */
    public String createGetLadyProfileUrl(String url){
        return new Uri.Builder()
                .encodedPath(url)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }
    public String createLadyProfileUrlFromId(int id){
        return createCommonUri()
                .appendEncodedPath(PROFILE)
                .appendEncodedPath(Integer.toString(id))
                .build().toString();
    }

    public String createImageUrl(String url) {
        if (url == null) {
            return "" ;
        } else if (url.startsWith("/")) {
            url = url.substring(1);
        }
        if(url.startsWith("./")){
            url = url.substring(2);
        }

        return createCommonUri()
                .appendEncodedPath(url)
                .build().toString();
    }

    public String createGetSemaphoreUrl(int id) {
        return createCommonUri()
                .appendEncodedPath("semaphores")
                .appendPath(Integer.toString(id))
                .build().toString();
    }

    /**
     * Chat polling for one user is addressed by user_id on ping_chat.php.
     */
    public String createGetChatUrl(final int id) {
        return createCommonUri()
                .appendPath(CHAT)
                .appendQueryParameter(USER_ID_KEY, Integer.toString(id))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * The chat_v2.php builders share one shape: pda, then a com action, then the chat session or
     * target id; only the action and extra keys differ.
     */
    public String createGetRejectChatUrl(String chatId) {

        return createCommonUri()
                .appendPath(CHAT_V2)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_REJECT)
                .appendQueryParameter(SESSION_KEY, chatId)
                .build().toString();
    }

    public String createGetConfirmChatUrl(String chatId) {

        return createCommonUri()
                .appendPath(CHAT_V2)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_CONFIRM)
                .appendQueryParameter(SESSION_KEY, chatId)
                .build().toString();
    }

    /**
     * Invites address the other user by id rather than by a session and carry the text under msg;
     * the text is query-encoded, so spaces or & in it do not break the query.
     */
    public String createGetSendInviteChatUrl(String id, String message) {
        return createCommonUri()
                .appendPath(CHAT_V2)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_INVITE)
                .appendQueryParameter(ID_KEY, id)
                .appendQueryParameter(INVITE_MESSAGE_KEY, message)
                .build().toString();
    }

    /**
     * The literal key here has the same text as MESSAGE_KEY.
     */
    public String createGetSendChatMessageUrl(String chatId, String message) {
        return createCommonUri()
                .appendPath(CHAT_V2)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_SEND_MESSAGE)
                .appendQueryParameter(SESSION_KEY, chatId)
                .appendQueryParameter("message", message)
                .build().toString();
    }

    public String createGetCloseChatUrl(String chatId) {
        return createCommonUri()
                .appendPath(CHAT_V2)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_CLOSE)
                .appendQueryParameter(SESSION_KEY, chatId)
                .build().toString();
    }


    /**
     * With no com value, chat_v2.php is reached with only the pda pair.
     */
    public String createGetChatPreferencesUrl() {
        return createCommonUri()
                .appendPath(CHAT_V2)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * The four folder listings differ only in the folder value: main, favourite, recycle or
     * blacklist; all use com=inbox on message.php with the page as a query value.
     */
    public String createGetMailMainFolder(int page) {
        return createCommonUri()
                .appendPath(MAIL_FOLDER)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_MAIL)
                .appendQueryParameter(MAIL_FOLDER_KEY, MAIL_FOLDER_VALUE_MAIN)
                .appendQueryParameter(PAGE, Integer.toString(page))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetMailFavoritesFolder(int page) {
        return createCommonUri()
                .appendPath(MAIL_FOLDER)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_MAIL)
                .appendQueryParameter(MAIL_FOLDER_KEY, MAIL_FOLDER_VALUE_FAVORITE)
                .appendQueryParameter(PAGE, Integer.toString(page))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetMailBlackListFolder(int page) {
        return createCommonUri()
                .appendPath(MAIL_FOLDER)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_MAIL)
                .appendQueryParameter(MAIL_FOLDER_KEY, MAIL_FOLDER_VALUE_BLACK_LIST)
                .appendQueryParameter(PAGE, Integer.toString(page))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetMailTrashFolder(int page) {
        return createCommonUri()
                .appendPath(MAIL_FOLDER)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_MAIL)
                .appendQueryParameter(MAIL_FOLDER_KEY, MAIL_FOLDER_VALUE_TRASH)
                .appendQueryParameter(PAGE, Integer.toString(page))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * show_hidden=yes is added only when showHidden is true; when false the key is left out
     * entirely rather than sent with another value.
     */
    public String createGetAllMailFromLady(int page, int userId, boolean showHidden) {
        final Uri.Builder uriBuilder = createCommonUri()
                .appendPath(MAIL_BOX)
                .appendQueryParameter(USER_ID_KEY, Integer.toString(userId))
                .appendQueryParameter(PAGE, Integer.toString(page))
                .appendQueryParameter(PDA_KEY, PDA_VALUE);

        if (showHidden) {
            uriBuilder.appendQueryParameter(MAIL_SHOW_HIDDEN_KEY, MAIL_SHOW_HIDDEN_VALUE);
        }

        return uriBuilder.build().toString();
    }

    /**
     * msg=1 limits the correspondence with userId to the inbox, while the outbox variant below
     * sends msg=2.
     */
    public String createGetInboxMailFromLady(int page, int userId) {

        return createCommonUri()
                .appendPath(MAIL_BOX)
                .appendQueryParameter(USER_ID_KEY, Integer.toString(userId))
                .appendQueryParameter(MAIL_CORRESPONDENCE_FILTER_KEY, MAIL_CORRESPONDENCE_FILTER_INBOX)
                .appendQueryParameter(PAGE, Integer.toString(page))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetOutboxMailFromLady(int page, int userId) {

        return createCommonUri()
                .appendPath(MAIL_BOX)
                .appendQueryParameter(USER_ID_KEY, Integer.toString(userId))
                .appendQueryParameter(MAIL_CORRESPONDENCE_FILTER_KEY, MAIL_CORRESPONDENCE_FILTER_OUTBOX)
                .appendQueryParameter(PAGE, Integer.toString(page))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * userId is sent twice, as id_user_to_write and id_to_user, together with the message id and
     * product id 17.
     */
    public String createGetPayForMailMessge(int messageId, int userId) {

        return createCommonUri()
                .appendPath(PAYMENT_SERVICE)
                .appendQueryParameter(ID_PRODUCT, ID_PRODUCT_MAIL_MESSAGE)
                .appendQueryParameter("id_user_to_write", Integer.toString(userId))
                .appendQueryParameter("id_to_user", Integer.toString(userId))
                .appendQueryParameter("id_message", Integer.toString(messageId))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * Only the script and the pda pair are set; no folder or message details go into this URL.
     */
    public String createGetMoveMessageToFolder() {
        return createCommonUri()
                .appendPath(MAIL_FOLDER)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    public String createGetSendMessage(int userId) {
        return createCommonUri()
                .appendPath(MAIL_BOX)
                .appendQueryParameter(USER_ID_KEY, Integer.toString(userId))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * Resend uses the key msg_id, while createGetShowHideMessage uses id_msg for the message id.
     */
    public String createGetReSendMessage(int toUserId, int msgId) {
        return createCommonUri()
                .appendPath(MAIL_BOX)
                .appendQueryParameter(COMMAND_KEY, MAIL_COMMAND_VALUE_RESEND)
                .appendQueryParameter(USER_ID_KEY, Integer.toString(toUserId))
                .appendQueryParameter(MAIL_MSG_ID_KEY, Integer.toString(msgId))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * Direction sets two values: an INC message sends np=inc with the sender's id as user_id, any
     * other direction sends np=out with the receiver's id. Incoming message 10 from user 7 gives
     * np=inc, id_msg=10, user_id=7. A null message throws NullPointerException.
     */
    public String createGetShowHideMessage(MailMessage message) {

        return createCommonUri()
                .appendPath(MAIL_BOX)
                .appendQueryParameter(COMMAND_KEY, MAIL_COMMAND_VALUE_HIDE)
                .appendQueryParameter(MAIL_MSG_DIRECTION_KEY,
                        message.getDirection() == MailDirection.INC ? MAIL_MSG_DIRECTION_VALUE_INC : MAIL_MSG_DIRECTION_VALUE_OUT)
                .appendQueryParameter(MAIL_MSG_ID_KEY_REVERSED, Integer.toString(message.getId()))
                .appendQueryParameter(USER_ID_KEY,
                        message.getDirection() == MailDirection.INC ?
                                Integer.toString(message.getSenderId()) : Integer.toString(message.getReceiverId()))
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build().toString();
    }

    /**
     * appendEncodedPath keeps source as given, including any ? part inside it; the pda pair is
     * then joined to the finished string with & as plain text, not through the builder.
     */
    public String createGetECardUrl(String source) {
        return createCommonUri()
                .appendEncodedPath(source)
                .build().toString() + "&"+PDA_KEY+"="+PDA_VALUE;
    }

    //card's payment url
    public String createGetProductsAndPaymentServicesUrl() {
        // account.php with com=add_pay; createMulticardsRefererUrl below uses the same script
        // without com.
        return createCommonUri()
                .appendPath("account.php")
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_ADDPAY)
                .build()
                .toString();
    }

    public String createMulticardsRefererUrl() {
        return createCommonUri()
                .appendPath("account.php")
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build()
                .toString();
    }

    /*
    * user Registration
    * */

    public String createUserRegistrationUrl() {
        // sign_up.php gets the pda pair plus utm_source=android.
        return createCommonUri().appendEncodedPath(SIGN_UP)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .appendQueryParameter(REGISTRATION_KEY, REGISTRATION_VALUE)
                .build()
                .toString();
    }

    public String createGetUserProfileUrl() {
        return createCommonUri()
                .appendEncodedPath(USER_PROFILE)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build()
                .toString();
    }

    /**
     * The profile page, this edit form and the post target share myanketa.php?pda; only this edit
     * form adds com=e2.
     */
    public String createGetUserProfileEditGeneralInfoUrl() {
        return createCommonUri()
                .appendEncodedPath(USER_PROFILE)
                .appendQueryParameter(COMMAND_KEY, COMMAND_VALUE_EDIT_USER_GENERAL_INFO)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build()
                .toString();
    }

    public String createPostUserGeneralInfoUrl() {
        return createCommonUri()
                .appendEncodedPath(USER_PROFILE)
                .appendQueryParameter(PDA_KEY, PDA_VALUE)
                .build()
                .toString();
    }

    /**
     * TERMS and PRIVACY_POLICY hold several segments, so they go in through appendEncodedPath to
     * keep their slashes; these static pages carry no pda pair.
     */
    public String createTermsUrl() {
        return createCommonUri()
                .appendEncodedPath(TERMS)
                .build()
                .toString();
    }

    public String createPrivacyPolicyUrl() {
        return createCommonUri()
                .appendEncodedPath(PRIVACY_POLICY)
                .build().toString();
    }

    // Generic to use for all services(URIs) builders are relevant to
    public Uri.Builder createCommonUri() {
        // A fresh builder is returned on each call, so appending to one result never changes
        // another URL; SERVER goes in as the raw authority.
        return new Uri.Builder()
                .scheme(SCHEMA)
                .encodedAuthority(SERVER);
    }

    /**
     * Static and independent of SERVER and of with: it uses the wss scheme and its own fixed host
     * and port, with the stream id query-encoded.
     */
    public static String createWebSocketVideoUrl(String streamId){
        return new Uri.Builder()
                .scheme("wss")
                .encodedAuthority("stream.example:8443")
                .appendQueryParameter("streamId", streamId)
                .build().toString();
    }

    private Uri.Builder createCommonUri(String port) {
        return new Uri.Builder()
                .scheme(SCHEMA)
                .encodedAuthority(SERVER + ":" + port);
    }
}

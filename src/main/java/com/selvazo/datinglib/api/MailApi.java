/*
 * Wraps the Retrofit-built MailService so callers pass plain int ids, page numbers and model
 * objects and get results through an ApiCallback. Public methods turn numbers into decimal strings
 * and build a Call, either directly or through MailRequestHelper for move, send and show/hide
 * bodies. Each then enqueues that Call asynchronously, so it returns at once and the outcome
 * arrives later. Three private factories choose how a response is mapped: folder replies are
 * reduced to their message list, while conversation and result replies are handed on unchanged.
 * The only state is the service proxy created once in the constructor.
 */
package com.selvazo.datinglib.api;

import com.selvazo.datinglib.api.rest.MailFolder;
import com.selvazo.datinglib.api.rest.MailRequestHelper;
import com.selvazo.datinglib.api.rest.MailService;
import com.selvazo.datinglib.dto.MailMessageListDTO;
import com.selvazo.datinglib.dto.MailMessageType;
import com.selvazo.datinglib.dto.ResultDTOErrorString;
import com.selvazo.datinglib.dto.WrapperMailMessageDTO;
import com.selvazo.datinglib.dto.WrapperMailMessageListDTO;
import com.selvazo.datinglib.model.MailMessage;
import com.selvazo.datinglib.model.MyMailMessage;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

@SuppressWarnings("unused")
public class MailApi {
    private static final String TAG = MailApi.class.getSimpleName();
    /**
     * Proxy generated from the MailService interface, shared by every request method and never
     * reassigned after construction.
     */
    private final MailService mailService;

    public MailApi(Retrofit retrofit) {
        // retrofit.create builds the implementation from MailService's annotations, so the given
        // Retrofit instance's base URL and converters decide where each mail request goes and how
        // replies are parsed.
        mailService = retrofit.create(MailService.class);
    }

    /**
     * Used by the folder listings, the move methods and deleteMail, whose replies all arrive as
     * WrapperMailMessageListDTO.
     */
    private ApiResponse<WrapperMailMessageListDTO, List<MailMessageListDTO>>
            createApiResponse(final ApiCallback<List<MailMessageListDTO>> callback) {
        return new ApiResponse<WrapperMailMessageListDTO, List<MailMessageListDTO>>(callback) {
            @Override
            protected List<MailMessageListDTO> mapResponse(WrapperMailMessageListDTO response) {
                // Only the list inside the wrapper is kept, so the callback's type is
                // List<MailMessageListDTO>; if the wrapper holds a null list, that null is what
                // this returns.
                return response.getMailMessageList();
            }
        };
    }

    /**
     * Identity mapping for the conversation endpoints: the whole wrapper is passed on unchanged
     * rather than unpacked.
     */
    private ApiResponse<WrapperMailMessageDTO, WrapperMailMessageDTO>
            createApiResponseMessages(final ApiCallback<WrapperMailMessageDTO> callback) {
        return new ApiResponse<WrapperMailMessageDTO, WrapperMailMessageDTO>(callback) {
            @Override
            protected WrapperMailMessageDTO mapResponse(WrapperMailMessageDTO response) {
                return response;
            }
        };
    }
    
    /**
     * Identity mapping shared by pay, send, resend and show/hide, whose replies are all
     * ResultDTOErrorString.
     */
    private ApiResponse<ResultDTOErrorString, ResultDTOErrorString>
            createApiResponseResult(final ApiCallback<ResultDTOErrorString> callback) {
        return new ApiResponse<ResultDTOErrorString, ResultDTOErrorString>(callback) {
            @Override
            protected ResultDTOErrorString mapResponse(ResultDTOErrorString response) {
                return response;
            }
        };
    }

    /**
     * Получить основную папку входящих сообщении
     * @param cb коллбек
     * @param page номер страницы
     */
    public void getMain(ApiCallback<List<MailMessageListDTO>> cb,
                        int page) {
        // The page goes out as its decimal text, e.g. page 2 becomes "2"; there is no range check
        // here, so 0 or -1 reach the server as "0" or "-1".
        Call<WrapperMailMessageListDTO> call = mailService.getMain(Integer.toString(page));
        // enqueue runs the request off the calling thread, so this method returns before any reply
        // exists and the outcome is only available through the callback.
        call.enqueue(createApiResponse(cb));
    }

    /**
     * Получить список избранных сообщени
     * @param cb коллбек
     * @param page номер страницы
     */
    public void getFavorites(ApiCallback<List<MailMessageListDTO>> cb,
                        int page) {
        // Same paging and list mapping as getMain, against the favorites endpoint.
        Call<WrapperMailMessageListDTO> call = mailService.getFavorites(Integer.toString(page));
        call.enqueue(createApiResponse(cb));
    }

    /**
     * Получить черный список
     * @param cb коллбек
     * @param page номер страницы
     */
    public void getBlackList(ApiCallback<List<MailMessageListDTO>> cb,
                        int page) {
        // Same paging and list mapping as getMain, against the black-list endpoint.
        Call<WrapperMailMessageListDTO> call = mailService.getBlackList(Integer.toString(page));
        call.enqueue(createApiResponse(cb));
    }

    /**
     * Получить список удаленных сообщени
     * @param cb коллбек
     * @param page номер страницы
     */
    public void getTrash(ApiCallback<List<MailMessageListDTO>> cb,
                        int page) {
        // The trash folder is read from the service's deleted-list endpoint.
        Call<WrapperMailMessageListDTO> call = mailService.getDeletedList(Integer.toString(page));
        call.enqueue(createApiResponse(cb));
    }

    /**
     * page comes before id_partner in this signature. Both are ints, so a swapped call still
     * compiles and silently asks for the wrong partner or page.
     */
    public void getAllMessagesFromUser(ApiCallback<WrapperMailMessageDTO> cb,
                                       int page,
                                       int id_partner) {
        // Argument order differs from this method's signature: the partner id goes first and the
        // page second, as the service method expects.
        Call<WrapperMailMessageDTO> call = mailService.getAllMessagesFromUser(Integer.toString(id_partner),
                Integer.toString(page));
        call.enqueue(createApiResponseMessages(cb));
    }
    
    /**
     * Same argument order and identity mapping as getAllMessagesFromUser, against the endpoint
     * that also includes hidden messages.
     */
    public void getAllMessagesFromUserWithHidden(ApiCallback<WrapperMailMessageDTO> cb,
                                       int page,
                                       int id_partner) {
        Call<WrapperMailMessageDTO> call = mailService.getAllMessagesFromUserWithHidden(
                Integer.toString(id_partner),
                Integer.toString(page));
        call.enqueue(createApiResponseMessages(cb));
    }
    
    /**
     * Same argument order and mapping as getAllMessagesFromUser, against the inbox endpoint.
     */
    public void getInboxMessagesFromUser(ApiCallback<WrapperMailMessageDTO> cb,
                                       int page,
                                       int id_partner) {
        Call<WrapperMailMessageDTO> call = mailService.getInboxMessagesFromUser(
                Integer.toString(id_partner),
                Integer.toString(page));
        call.enqueue(createApiResponseMessages(cb));
    }
    
    /**
     * Same argument order and mapping as getAllMessagesFromUser, against the outbox endpoint.
     */
    public void getOutboxMessagesFromUser(ApiCallback<WrapperMailMessageDTO> cb,
                                       int page,
                                       int id_partner) {
        Call<WrapperMailMessageDTO> call = mailService.getOutboxMessagesFromUser(
                Integer.toString(id_partner),
                Integer.toString(page));
        call.enqueue(createApiResponseMessages(cb));
    }

    public void payForMailMessage(ApiCallback<ResultDTOErrorString> cb,
                                  int userId,
                                  int messageId) {
        Call<ResultDTOErrorString> call =
                mailService.payForMailMessage(
                        Integer.toString(messageId),
                        Integer.toString(messageId),
                        Integer.toString(userId)
                );
        // The server's result object reaches the callback unchanged through the identity mapping.
        call.enqueue(createApiResponseResult(cb));
    }
    
    /**
     * Переместить сообщение в папку
     * @param cb коллбек
     * @param userIds массив id юзеров
     * @param folderId id папки
     */
    public void moveToInbox(ApiCallback<List<MailMessageListDTO>> cb,
                            Integer userIds[],
                            int folderId) {
        // moveToInbox, moveToBlackList, moveToTrash, moveToFavorites and deleteMail all call
        // moveToMailFolder with the same folderId string and userIds array. They differ only in
        // the MailFolder constant passed to the helper, here MAIN.
        Call<WrapperMailMessageListDTO> call = mailService.moveToMailFolder(MailRequestHelper.INSTANCE
                .createMoveMessageRequest(
                        Integer.toString(folderId),
                        userIds,
                        MailFolder.MAIN
                ));
        // The reply is a folder list, so it is mapped the same way as getMain.
        call.enqueue(createApiResponse(cb));
    }

    public void moveToBlackList(ApiCallback<List<MailMessageListDTO>> cb,
                            Integer userIds[],
                            int folderId) {
        Call<WrapperMailMessageListDTO> call = mailService.moveToMailFolder(MailRequestHelper.INSTANCE
                .createMoveMessageRequest(
                        Integer.toString(folderId),
                        userIds,
                        MailFolder.BLACK_LIST
                ));
        call.enqueue(createApiResponse(cb));
    }

    public void moveToTrash(ApiCallback<List<MailMessageListDTO>> cb,
                            Integer userIds[],
                            int folderId) {
        Call<WrapperMailMessageListDTO> call = mailService.moveToMailFolder(MailRequestHelper.INSTANCE
                .createMoveMessageRequest(
                        Integer.toString(folderId),
                        userIds,
                        MailFolder.TRASH
                ));
        call.enqueue(createApiResponse(cb));
    }

    public void moveToFavorites(ApiCallback<List<MailMessageListDTO>> cb,
                            Integer userIds[],
                            int folderId) {
        Call<WrapperMailMessageListDTO> call = mailService.moveToMailFolder(MailRequestHelper.INSTANCE
                .createMoveMessageRequest(
                        Integer.toString(folderId),
                        userIds,
                        MailFolder.FAVORITES
                ));
        call.enqueue(createApiResponse(cb));
    }

    public void deleteMail(ApiCallback<List<MailMessageListDTO>> cb,
                            Integer userIds[],
                            int folderId) {
        // Deleting uses the same move request with MailFolder.KILL, not a separate delete
        // endpoint.
        Call<WrapperMailMessageListDTO> call = mailService.moveToMailFolder(MailRequestHelper.INSTANCE
                .createMoveMessageRequest(
                        Integer.toString(folderId),
                        userIds,
                        MailFolder.KILL
                ));
        call.enqueue(createApiResponse(cb));
    }

    public void sendShortMessage(ApiCallback<ResultDTOErrorString> cb, MyMailMessage message) {
        // The helper builds the body from the message with type SHORT; any attachment on the
        // message is not sent by this path.
        Call<ResultDTOErrorString> call = mailService.sendMessage(MailRequestHelper.INSTANCE.createSendMessageRequest(
                message, MailMessageType.SHORT));
        call.enqueue(createApiResponseResult(cb));
    }

    public void sendNormalMessage(ApiCallback<ResultDTOErrorString> cb, MyMailMessage message) {
        Call<ResultDTOErrorString> call;

        // Both checks decide the branch: a null path and an empty path such as "" fall through to
        // the plain NORMAL request, and only a non-empty path builds a multipart upload.
        if ((message.getAttachment() != null) && (message.getAttachment().length() > 0)) {
            // The path is not checked for existence here.
            File file = new File(message.getAttachment());

            // OkHttp reads the file's bytes only when the request body is written, so a missing or
            // unreadable file shows up as a failure of the call, not at this line.
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part is sent under the form field "attachment" and keeps only the file's own
            // name, e.g. a path ending in "/photos/a.jpg" is sent as "a.jpg".
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("attachment", file.getName(), requestFile);

            // The lady id is passed twice: as the first string argument and as the first text
            // part. Then come text parts for the message text and subject, the fixed values "1"
            // and "send", and the file part. The order must match the parameters of this
            // sendMessage overload.
            call = mailService.sendMessage(Integer.toString(message.getLadyId()),
                    RequestBody.create(
                            MediaType.parse("text/plain"),
                            Integer.toString(message.getLadyId())),
                    RequestBody.create(
                            MediaType.parse("text/plain"),
                            message.getMessage()),
                    RequestBody.create(
                            MediaType.parse("text/plain"),
                            message.getSubject()),
                    RequestBody.create(
                            MediaType.parse("text/plain"),
                            "1"),
                    RequestBody.create(
                            MediaType.parse("text/plain"),
                            "send"),
                    body);
        }
        else {
            // Without an attachment, the request is built by the same helper as short messages,
            // but with type NORMAL.
            call = mailService.sendMessage(MailRequestHelper.INSTANCE.createSendMessageRequest(
                    message, MailMessageType.NORMAL));
        }
        // Both branches share the same result mapping, so callers cannot tell from the callback
        // which form was sent.
        call.enqueue(createApiResponseResult(cb));
    }

    public void resendMessage(ApiCallback<ResultDTOErrorString> cb,
                              int userId,
                              int messageId) {
        // User id is sent first and message id second, the same order as this method's parameters.
        Call<ResultDTOErrorString> call = mailService
                .resendMessage(Integer.toString(userId), Integer.toString(messageId));
        call.enqueue(createApiResponseResult(cb));
    }

    public void showHideMessage(ApiCallback<ResultDTOErrorString> cb, MailMessage message) {
        // The helper builds the request from the whole MailMessage, so which fields are used is
        // decided there.
        Call<ResultDTOErrorString> call = mailService.showHideMessage(
                MailRequestHelper.INSTANCE.createShowHideMessageRequest(message));
        call.enqueue(createApiResponseResult(cb));
    }
}

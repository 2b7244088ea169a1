/*
 * Builds a Retrofit client that reaches a given host over HTTPS, runs its calls on the RxJava io
 * scheduler and converts JSON with a customized Gson. Each request passes through two OkHttp
 * interceptors in order. The first appends a fixed query parameter and sets the User-Agent. The
 * second turns 4xx and 5xx responses into thrown ApiExceptions built by convertToApiException.
 * Cookies persist in SharedPreferences through PersistentCookieJar, and the registered
 * deserializers choose between DTO shapes or upper-case enum strings, some logging and returning
 * null where they catch errors.
 */
package com.selvazo.datinglib.api.rest

import android.content.Context

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.selvazo.datinglib.dto.MailDirection
import com.selvazo.datinglib.dto.MessageBody
import com.selvazo.datinglib.dto.QuestionnaireItemDTO
import com.selvazo.datinglib.dto.ResultDTOErrorMap
import com.selvazo.datinglib.dto.ResultDTOErrorString
import com.selvazo.datinglib.dto.ResultStatus
import com.selvazo.datinglib.dto.UploadDTO
import com.selvazo.datinglib.tools.Log

import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {
    private val TAG = RetrofitFactory::class.java.simpleName
    /**
     * SCHEMA is put in front of endPoint, so endPoint must hold no scheme of its own, and
     * Retrofit's baseUrl rejects a base with a path that does not end in "/".
     */
    private const val SCHEMA = "https"
    private const val PDA_KEY = "pda"
    private const val PDA_VALUE = "s2lpda"

    /**
     * Each call builds a new OkHttpClient and cookie jar, but they all read and write the same
     * SharedPreferences-backed cookie store.
     */
    fun createRetrofit(context: Context, endPoint: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl("$SCHEMA://$endPoint")
            .client(getHttpClient(context))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(getGsonConverterFactory())
            .build()
    }

    private fun getHttpClient(context: Context): OkHttpClient {
        val statusInterceptor = object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // addQueryParameter appends rather than replaces, so a URL that already carries
                // this key ends up with it twice.
                val url = request.url().newBuilder().addQueryParameter(PDA_KEY, PDA_VALUE).build()
                // header() replaces any User-Agent already set on the request instead of adding a
                // second one.
                val newRequest = request.newBuilder().url(url).header("User-Agent", "SelvaZo for Android").build()

                return chain.proceed(newRequest)
            }
        }

        val errorInterceptor = object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val response = chain.proceed(chain.request())
                // Integer division keeps only the hundreds digit: 404 gives 4 and 503 gives 5,
                // while 302 gives 3 and is returned unchanged.
                val errorCode = response.code() / 100

                if (errorCode == 4 || errorCode == 5) {
                    // The response is closed, releasing its body and connection. Any exception
                    // raised while building the ApiException is wrapped in UnexpectedException, so
                    // 4xx and 5xx responses always end the call with a throw and never return a
                    // response.
                    response.close()
                    throw try {
                        convertToApiException(response)
                    } catch (e: Throwable) {
                        ApiExceptions.UnexpectedException(e)
                    }
                }

                return response
            }
        }

        val cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context))

        // Application interceptors run in the order added, so errorInterceptor proceeds with the
        // request already rewritten by statusInterceptor, and the URL reported in an ApiException
        // includes the added query parameter.
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.MINUTES)
            .addInterceptor(statusInterceptor)
            .addInterceptor(errorInterceptor)
            .cookieJar(cookieJar)
            .build()
    }

    /**
     * Reads only the code, message and request, which stay available after the caller has closed
     * the response. For example, 404 maps to BadRequest and 503 to ServerException, while 411–499
     * and 505–599 fall to UnknownHttpException.
     */
    internal fun convertToApiException(response: Response) = when (response.code()) {
        in 400..410 -> ApiExceptions.BadRequest(response.code(), response.message(), response.request().url().toString())
        in 500..504 -> ApiExceptions.ServerException(response.code(), response.message(), response.request().url().toString())
        else -> ApiExceptions.UnknownHttpException(response.code(), response.message(), response.request().url().toString())
    }

    /**
     * Each adapter is registered for its exact class, so Gson uses it where that type is declared,
     * not for subclasses.
     */
    private fun getGsonConverterFactory(): GsonConverterFactory {
        val gson = GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")

            .registerTypeAdapter(ResultStatus::class.java, ResultStatusJsonDeserializer())
            .registerTypeAdapter(ResultDTOErrorString::class.java, ResultDTOErrorStringJsonDeserializer())
            .registerTypeAdapter(MessageBody::class.java, MessageBodyJsonDeserializer())
            .registerTypeAdapter(QuestionnaireItemDTO::class.java, QuestionnaireItemDTOJsonDeserializer())
            .registerTypeAdapter(UploadDTO::class.java, UploadDTOJsonDeserializer())
            .registerTypeAdapter(MailDirection::class.java, MailDirectionJsonDeserializer())
            .registerTypeAdapter(AddToFavoritesCommand::class.java, AddToFavoritesCommandJsonSerializer())
            .create()

        return GsonConverterFactory.create(gson)
    }

    /**
     * Parses with a fresh Gson that has none of the adapters registered here, so it does not call
     * back into this deserializer. If that parse throws JsonSyntaxException, the same object is
     * parsed again as ResultDTOErrorMap and its result and error are copied into a new
     * ResultDTOErrorString. Any other Exception from the first attempt is logged and null is
     * returned.
     */
    private class ResultDTOErrorStringJsonDeserializer : JsonDeserializer<ResultDTOErrorString> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ResultDTOErrorString? {
            var errorString: ResultDTOErrorString? = null
            try {
                val obj = json.asJsonObject
                val gson = Gson()
                if (obj.isJsonObject) {
                    errorString = gson.fromJson(obj, ResultDTOErrorString::class.java)
                }
            } catch (exception: JsonSyntaxException) {
                Log.d(TAG, "Parsing error: " + exception.localizedMessage)
                var errorMap: ResultDTOErrorMap? = null
                val obj = json.asJsonObject
                val gson = Gson()
                if (obj.isJsonObject) {
                    errorMap = gson.fromJson(obj, ResultDTOErrorMap::class.java)
                }
                errorString = ResultDTOErrorString()
                if (errorMap != null) {
                    errorString.result = errorMap.result
                    errorString.error = errorMap.error
                }
            } catch (exception: Exception) {
                Log.e(TAG, "Parsing error: " + exception.localizedMessage)
            }
            return errorString
        }
    }

    private class ResultStatusJsonDeserializer : JsonDeserializer<ResultStatus> {

        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ResultStatus {
            // Upper-casing with Locale.US matches enum constant names the same way on any device
            // locale. A value such as "ok" resolves to the constant named OK, while an unknown
            // name makes valueOf throw IllegalArgumentException out of the parse.
            return ResultStatus.valueOf(json.asString.uppercase(Locale.US))
        }
    }

    /**
     * Only IllegalStateException and NumberFormatException are caught and turn into a null result;
     * any other exception leaves the method.
     */
    private class QuestionnaireItemDTOJsonDeserializer : JsonDeserializer<QuestionnaireItemDTO> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): QuestionnaireItemDTO? {
            var dto: QuestionnaireItemDTO? = null
            try {
                val obj = json.asJsonObject
                if (obj.isJsonObject) {
                    dto = Gson().fromJson(obj, QuestionnaireItemDTO::class.java)
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Can't parse Json to QuestionnaireItem $e")
            } catch (e: NumberFormatException) {
                Log.e(TAG, "Can't parse Json to QuestionnaireItem $e")
            }

            return dto
        }

    }

    /**
     * Follows the same catch-and-return-null pattern as the questionnaire deserializer, with the
     * same two exception types.
     */
    private class MessageBodyJsonDeserializer : JsonDeserializer<MessageBody> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): MessageBody? {
            var dto: MessageBody? = null
            try {
                val obj = json.asJsonObject
                if (obj.isJsonObject) {
                    dto = Gson().fromJson(obj, MessageBody::class.java)
                }
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Can't parse Json to MessageBody $e")
            } catch (e: NumberFormatException) {
                Log.e(TAG, "Can't parse Json to MessageBody $e")
            }

            return dto
        }

    }

    /**
     * Picks the subtype from the JSON content. {"id":"-1","path":"…draft…"} becomes DraftUpload,
     * while id "-1" with a path lacking "draft" yields null. Anything else becomes Photo, or Video
     * when Photo's path is null or empty.
     */
    private class UploadDTOJsonDeserializer : JsonDeserializer<UploadDTO> {
        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): UploadDTO? {
            var dto: UploadDTO? = null
            try {
                val jsonObj = json!!.asJsonObject
                if (jsonObj.isJsonObject) {
                    val gson = Gson()
                    // An id of "-1" with a draft path is a draft upload; otherwise a photo without a path is a video
                    if (jsonObj.has("path") and (jsonObj["id"].asString == "-1")) {
                        val path = jsonObj["path"].asString
                        if (path.contains("draft", true)) {
                            dto = gson.fromJson(jsonObj, UploadDTO.DraftUpload::class.java)
                        }
                    } else {
                        dto = gson.fromJson(jsonObj, UploadDTO.Photo::class.java)
                        // The second parse reads the same object again as Video, replacing the
                        // Photo that was parsed first.
                        if (dto.path.isNullOrEmpty()) {
                            dto = gson.fromJson(jsonObj, UploadDTO.Video::class.java)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Can't parse Json to UploadDTO $e")
            }

            return dto
        }

    }

    private class MailDirectionJsonDeserializer : JsonDeserializer<MailDirection> {
        /**
         * Resolves the constant the same way as ResultStatus, including the exception on an
         * unknown name.
         */
        override fun deserialize(element: JsonElement, type: Type?, context: JsonDeserializationContext?): MailDirection {

            return MailDirection.valueOf(element.asString.uppercase(Locale.US))
        }
    }

    private class AddToFavoritesCommandJsonSerializer : JsonSerializer<AddToFavoritesCommand> {
        /**
         * Writes exactly the three properties cmd, userID and test under these literal keys,
         * ignoring any other fields and Gson's default field naming.
         */
        override fun serialize(src: AddToFavoritesCommand, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val jo = JsonObject()
            jo.add("cmd", JsonPrimitive(src.cmd))
            jo.add("userID", JsonPrimitive(src.userID))
            jo.add("test", JsonPrimitive(src.test))

            return jo
        }
    }
}

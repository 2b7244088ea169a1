/*
 * Feeds server JSON through each API class and the app's Gson, then maps the DTOs with
 * DTOFactory.INSTANCE and checks the model fields. It covers lady lists, a lady's profile, the
 * user's own profile, login tokens and payment packages. Most tests queue a canned reply on a
 * MockWebServer and make the call. They then check the request path, including its pda query, and
 * the mapped values.
 */
package com.selvazo.datinglib.dto

import android.app.Application
import com.selvazo.datinglib.api.LadiesApi
import com.selvazo.datinglib.api.LoginApi
import com.selvazo.datinglib.api.PaymentApi
import com.selvazo.datinglib.api.URIBuildHelper
import com.selvazo.datinglib.api.UserApi
import com.selvazo.datinglib.api.awaitCallback
import com.selvazo.datinglib.api.retrofitFor
import com.selvazo.datinglib.model.Lady
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/** The server's JSON, read by the app's Retrofit Gson and mapped by DTOFactory. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DTOFactoryTest {

    private val server = MockWebServer()
    private val factory = DTOFactory.INSTANCE

    @Before
    fun setUp() {
        // The returned helper is dropped; the call matters only for the host it sets, since the
        // mapped relative image and profile paths come out on that host.
        URIBuildHelper.with("www.selvazo.com")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Replies are served in the order queued, so a test that queues two gets them on successive
     * calls.
     */
    private fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    @Test
    fun ladiesList() {
        // The second lady has no city, country or icon_path, so mapping must cope with absent
        // fields.
        answer("""{"search_res":[
            {"id":5,"fname":"Anna","age":30,"city":"Kyiv","country":"Ukraine","icon_path":"https://www.selvazo.com/i/5.jpg",
             "binary_status":2,"is_fav":0,"gender":"Female"},
            {"id":6,"fname":"Olga","age":41,"binary_status":0,"gender":"Female"}]}""")

        val dtos = awaitCallback<List<LadyDTO>> { LadiesApi(retrofitFor(server)).getAll(it, 3) } as List<*>
        val (anna, olga) = factory.createLadies(dtos)

        assertEquals("/all_users/page3?pda=s2lpda", server.takeRequest().path)
        // place joins city and country as "Kyiv, Ukraine"; binary_status 2 maps to isOnline true,
        // while 0 for the second lady maps to false.
        assertEquals(listOf(5, "Anna", 30, "Kyiv, Ukraine", "https://www.selvazo.com/i/5.jpg", true, true),
            listOf(anna.id, anna.name, anna.age, anna.place, anna.imageUrl, anna.isOnline, anna.isFavorite))
        assertEquals("https://www.selvazo.com/profile/5", anna.profileLink)
        assertEquals(listOf(6, false, false), listOf(olga.id, olga.isOnline, olga.isFavorite))
    }

    /**
     * Holds the edge cases the mapping must handle: an empty weight, an empty Hair value, a null
     * Pets value, HTML tags and entities in values, and paths starting with / or ./.
     */
    private val annasProfile = """{"info":{"fname":"Anna","country":"Ukraine","city":"Kyiv","age":30,"gender":"Female",
              "search_gender":"Male","min_age":30,"max_age":50},
            "anketa":{"languages":"English","weight":"","height":"170",
              "info":[{"id":3,"name":"Eyes","value":"<b>blue</b>"},{"id":4,"name":"Hair","value":""}]},
            "album":[{"id":1,"erotic":0,"private":1,"thumb_file":"/t/1.jpg","photos_big":"./b/1.jpg"}],
            "data":{"id":5,"avatar":{"path":"/a/5.jpg"},"is_fav":1,"binary_status":1,"mailboxIgnore":1},
            "questionarie":[{"id":9,"name":"Hobby","value":"books &amp; films"},{"id":10,"name":"Pets","value":null}]}"""

    @Test
    fun ladyProfile() {
        answer(annasProfile)

        val dto = awaitCallback<LadyProfileDTO> { LadiesApi(retrofitFor(server)).getProfile("5", it) }
        val lady: Lady = factory.createLady(dto as LadyProfileDTO)

        assertEquals("/profile/5?pda=s2lpda", server.takeRequest().path)
        assertEquals(listOf(5, "Anna", true, true, true), listOf(lady.id, lady.name, lady.isOnline, lady.isFavorite, lady.mailboxIgnore))
        assertEquals("https://www.selvazo.com/a/5.jpg", lady.imageUrl)
        // Height and languages come first, then the info rows with tags stripped; the empty weight
        // and empty Hair row are dropped.
        assertEquals(listOf("Height" to "170", "Languages" to "English", "Eyes" to "blue"), lady.details!!.map { it.name to it.value })
        // The &amp; entity is decoded and the Pets row with a null value is left out.
        assertEquals(listOf("Hobby" to "books & films"), lady.questionnaire!!.map { it.name to it.value })
        val image = lady.images!!.single()
        // erotic 0 gives false and private 1 gives true; the ./ path resolves the same way as the
        // / path.
        assertEquals(listOf(false, true, "https://www.selvazo.com/t/1.jpg", "https://www.selvazo.com/b/1.jpg"),
            listOf(image.isErotic, image.isPrivate, image.thumbUrl, image.photoUrl))
    }

    @Test
    fun parsedProfileAndPlaceAnswersCanBeJavaSerialized() {
        val retrofit = retrofitFor(server)
        fun parse(type: Class<*>, json: String) =
            retrofit.responseBodyConverter<Any>(type, arrayOf()).convert(ResponseBody.create(null, json))
        val profile = parse(WrapperLadyProfileDTO::class.java, annasProfile)
        val places = parse(UserGeneralInfoDTO::class.java, """{"country":[{}],"city":[{}],"data":{"id_country":3,"id_city":7}}""")
        listOf(profile, places).forEach { ObjectOutputStream(ByteArrayOutputStream()).writeObject(it) }
    }

    @Test
    fun myProfile() {
        // service is an object keyed by id strings, and data_4 holds its questions in an object
        // rather than an array.
        answer("""{"active_user_info":{"id":77,"count":12.5,"service":{"11":{"id":11,"price":2.5,"can_use":1},"21":{"id":21,"price":0.5,"can_use":0}}},
            "data_1":{"login":"john","fname":"John","age":40,"gender":"Male","search_gender":"Female","min_age":25,"max_age":35},
            "data_2":{"height":"180","weight":"80","languages":"English","info":[{"spr":"Smoking","value":"No"}]},
            "data_4":{"q1":{"id":1,"name":"Goal","value":"Marriage"},"q2":{"id":2,"name":"Kids","value":null}},
            "data_9":[{"id":3,"erotic":0,"private":0,"thumb_file":"/t/3.jpg","photos_big":"/b/3.jpg"}]}""")

        val dto = awaitCallback<UserDTO> { UserApi(retrofitFor(server)).getUserProfile(it) }
        val user = factory.createUser(dto as UserDTO)

        assertEquals("/myanketa.php?pda=s2lpda", server.takeRequest().path)
        // count 12.5 becomes the Float balance 12.5f, and the gender strings map to Gender enum
        // values.
        assertEquals(listOf(77, "John", 12.5f, Gender.Male, Gender.Female), listOf(user.id, user.name, user.balance, user.gender, user.searchGender))
        assertEquals(2.5f, user.usersServices[11]!!.price)
        assertEquals(0.5f, user.usersServices[21]!!.price)
        assertEquals(listOf("Smoking" to "No"), user.details.map { it.name to it.value })
        // The Kids question, whose value is null, is left out.
        assertEquals(listOf("Goal" to "Marriage"), user.questionnaire.map { it.name to it.value })
        // With one photo in data_9, the user's imageUrl is that photo's thumb_file on the web
        // host.
        assertEquals("https://www.selvazo.com/t/3.jpg", user.imageUrl)
    }

    @Test
    fun loginToken() {
        answer("""{"result":"ok","id":77,"sid":"abc"}""")
        answer("""{"result":"error","id":0,"sid":""}""")
        val api = LoginApi(retrofitFor(server))

        val ok = factory.createToken(awaitCallback<TokenDTO> { api.validateToken(it) } as TokenDTO)
        // Each call consumes the next queued reply, so the second gets the error answer.
        val error = factory.createToken(awaitCallback<TokenDTO> { api.validateToken(it) } as TokenDTO)

        assertEquals(listOf(ResultStatus.OK, 77, "abc"), listOf(ok.result, ok.id, ok.token))
        // result "error" maps to ResultStatus.ERROR; id and token are not checked for it.
        assertEquals(ResultStatus.ERROR, error.result)
    }

    @Test
    fun creditPackagesKeepOnlySegpay() {
        answer("""{"list_credits":[{"id":1,"count_money":10.0,"count_credit":20.0,"diff":0.5,"count_point":3,"packet_name":"Small"}],
            "data":{"paysystem":[{"id":4,"name":"SegPay Cards","url":"u","description":"d","more_info":"m","license":"l"},
              {"id":5,"name":"Other"}]}}""")

        // productsRx returns a Single, and blockingGet waits for it on the test thread, so no
        // callback loop is needed.
        val wrapper = PaymentApi(retrofitFor(server)).productsRx.blockingGet()

        // packet_name becomes the name, and count_credit 20.0 becomes countCredits 20.0f.
        assertEquals(listOf("Small" to 20.0f), factory.createProducts(wrapper.products).map { it.name to it.countCredits })
        val segpay = factory.createPaymentSystems(wrapper.paymentSystems).single()
        // Of the two pay systems, only id 4 comes back, with more_info mapped to moreInfo.
        assertEquals(listOf(4, "SegPay Cards", "m"), listOf(segpay.id, segpay.name, segpay.moreInfo))
    }
}

/*
 * Describes one dating profile as mutable, Java-serializable fields, from identity and search
 * preferences to photos and questionnaire lists. The place getter joins city and country for
 * display. Equality and hashing depend on id alone, so two instances with the same id count as one
 * in sets and maps even when their other fields differ.
 */
package com.selvazo.datinglib.model

import com.selvazo.datinglib.dto.Gender
import java.io.Serializable

class Lady : Serializable {
    /**идентификатор*/
    var id: Int = 0
    /**имя*/
    var name: String? = null
    /**возраст*/
    var age: Int = 0
    /**город*/
    var city: String? = null
    /**страна*/
    var country: String? = null
    /**день рождения*/
    var dateOfBirthday: String? = null
    /**образование*/
    var educationList: String? = null
    /**тип образования*/
    var educationType: String? = null

    var sname: String? = null
    /**пол*/
    var gender: Gender = Gender.Female
    /**работа*/
    var job: String? = null
    /**максимальный интересующий возраст*/
    var maxAge: Int = 0
    /**минимальный интересующий возраст*/
    var minAge: Int = 0
    /**интересующий пол*/
    var searchGender: Gender = Gender.Male
    /** знак зодиака */
    var horoscopeSign: String? = null
    /** вес */
    var weight: String? = null
    /** рост */
    var height: String? = null
    /** языки */
    var languages: String? = null

    /**Ссылка на миниатюру фото*/
    var imageUrl: String? = null

    /*онлайн*/
    var isOnline: Boolean = false
    /*в избранном*/
    var isFavorite: Boolean = false

    var mailboxIgnore: Boolean = false

    var profileLink: String? = null

    /** список фотографий */
    var images: List<Image>? = null
    /** дополнительная информация о девушке */
    var details: List<QuestionnaireItem>? = null
    /** Анкета девушки */
    var questionnaire: List<QuestionnaireItem>? = null

    /**
     * Место нахождения девушки
     */
    val place: String
        get(){
            // A separator is added only when city produced text and country is not blank, so city
            // "Rome" with country "Italy" gives "Rome, Italy", a null city gives just the country,
            // and a null country gives just the city.
            val builder = StringBuilder()
            builder.append(city ?: "")
            if(builder.isNotEmpty() && !country.isNullOrBlank()) builder.append(", ")
            builder.append(country ?: "")
            return builder.toString()
        }

    /**
     * Only id feeds the hash, which keeps it consistent with equals; for example, id 5 gives 31 *
     * 1 + 5 = 36.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        result = prime * result + id
        return result
    }

    /**
     * Compares by id only, so it must stay in step with hashCode; subclass instances also pass the
     * is check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null)
            return false
        if (other !is Lady)
            return false
        if (id != other.id)
            return false
        return true
    }

    /**
     * Lists nearly every field and expands images, details and questionnaire through their own
     * toString; mailboxIgnore is left out.
     */
    override fun toString(): String {
        return "Lady{id=$id, name='$name', age=$age, city='$city', country='$country'," +
                " dateOfBirthday='$dateOfBirthday', educationList='$educationList'," +
                " educationType='$educationType', sname='$sname', gender=$gender," +
                " job='$job', maxAge=$maxAge, minAge=$minAge, searchGender=$searchGender," +
                " horoscopeSign='$horoscopeSign', weight='$weight', height='$height', languages='$languages'," +
                " imageUrl='$imageUrl', isOnline=$isOnline, isFavorite=$isFavorite, profileLink='$profileLink', images=$images, details=$details, questionnaire=$questionnaire}"
    }
}

/*
 * Holds the signed-in user in mutable fields behind getters and setters, with UserService nested
 * for the paid services. Gson writes and reads it by its fields, and no field has SerializedName.
 * Each field name is therefore its JSON key, and renaming a field drops that value from data
 * stored before. Fields with a setter but no getter, such as login, are still written and read
 * back. It also implements Serializable, so Java serialization of a User needs its Image and
 * UserService values to be Serializable as well.
 */
package com.selvazo.datinglib.model;

import com.selvazo.datinglib.dto.Gender;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user; stored as Gson JSON in the local database.
 */
public class User implements Serializable {

    /**
     * Java serialization reads back a User only when this value matches the reading class's value.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * A float, as in UserDTO; Gson writes it as a JSON number.
     */
    private float balance;
    private String login;
    private String nationality;
    private String relationship;
    private String name;
    private int age;
    private String city;
    private String country;
    private String dateOfBirthday;
    private String educationList;
    private String educationType;
    private Gender gender;
    private String job;
    private int maxAge;
    private int minAge;
    /**
     * Both genders use the Gender enum, which Gson stores by constant name unless Gender declares
     * other names.
     */
    private Gender searchGender;
    private String height;
    private String weight;
    private String languages;
    private String imageUrl;
    private List<QuestionnaireItem> details;
    private List<QuestionnaireItem> questionnaire;
    /**
     * Gson writes the Integer keys as JSON strings, e.g. 11 as "11". On reading it turns them back
     * into Integer, because the key type is declared here.
     */
    private Map<Integer, UserService> usersServices;
    /**
     * Image model objects, unlike UserDTO, whose list holds ImageDTO.
     */
    private List<Image> images;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDateOfBirthday() {
        return dateOfBirthday;
    }

    public void setDateOfBirthday(String dateOfBirthday) {
        this.dateOfBirthday = dateOfBirthday;
    }

    public String getEducationList() {
        return educationList;
    }

    public void setEducationList(String educationList) {
        this.educationList = educationList;
    }

    public String getEducationType() {
        return educationType;
    }

    public void setEducationType(String educationType) {
        this.educationType = educationType;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public Gender getSearchGender() {
        return searchGender;
    }

    public void setSearchGender(Gender searchGender) {
        this.searchGender = searchGender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<QuestionnaireItem> getDetails() {
        return details;
    }

    public void setDetails(List<QuestionnaireItem> details) {
        this.details = details;
    }

    public List<QuestionnaireItem> getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(List<QuestionnaireItem> questionnaire) {
        this.questionnaire = questionnaire;
    }

    public Map<Integer, UserService> getUsersServices() {
        return usersServices;
    }

    /**
     * Keeps the given map itself, not a copy.
     */
    public void setUsersServices(Map<Integer, UserService> usersServices) {
        this.usersServices = usersServices;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<Image> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list, so later changes to it show in this User.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * A paid service the user can buy (e.g. 11 a letter, 21 a short letter) at its price.
     */
    public static class UserService implements Serializable {

        /**
         * The nested class keeps its own value, checked when each UserService inside a User is
         * deserialized.
         */
        private static final long serialVersionUID = 1L;

        private int id;
        /**
         * A float like balance; 0.0 when never set.
         */
        private float price;
        /**
         * false when never set, including when the stored JSON lacks the field.
         */
        private boolean canUse;

        public void setId(int id) {
            this.id = id;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setCanUse(boolean canUse) {
            this.canUse = canUse;
        }
    }
}

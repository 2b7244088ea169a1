/*
 * Holds one lady's full profile in private fields behind getters and setters, filled one setter at
 * a time rather than through a constructor. Being Serializable, a whole profile can travel in a
 * Bundle or Intent extra. Its lists hold DetailItemDTO, ImageDTO and QuestionnaireItemDTO, so
 * writing it works only while those element types are Serializable too. Unset fields keep Java
 * defaults: null for objects and lists, 0 for ints and false for mailboxIgnore.
 */
package com.selvazo.datinglib.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A lady's full profile, gathered by WrapperLadyProfileDTO from the profile answer.
 */
public class LadyProfileDTO implements Serializable {

    /**
     * Java serialization rejects a stream whose value differs from the reading class's value, so a
     * saved or passed profile reads back only when the values match.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int age;
    private String city;
    private String country;
    /**
     * Stored as the text it was set with; nothing here parses or checks it as a date.
     */
    private String dateOfBirthday;
    private String educationList;
    private String educationType;
    private Gender gender;
    private String job;
    /**
     * maxAge and minAge are plain ints with no range check here; both are 0 if never set.
     */
    private int maxAge;
    private int minAge;
    private Gender searchGender;
    /**
     * Height and weight are kept as text, not numbers.
     */
    private String height;
    private String weight;
    private String languages;
    private String imageUrl;
    private List<DetailItemDTO> details;
    /**
     * An int, unlike the nullable Integer in LadyDTO, so a profile with it unset reads 0 rather
     * than null.
     */
    private int isFavorite;
    private String horoscopeSign;
    private int status;
    /**
     * Read through isMailboxIgnore, the JavaBean getter form for a boolean.
     */
    private boolean mailboxIgnore;
    private List<ImageDTO> images;
    private List<QuestionnaireItemDTO> questionnaire;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show in this profile.
     */
    public List<DetailItemDTO> getDetails() {
        return details;
    }

    /**
     * Keeps the caller's list, so later changes to that list show here too.
     */
    public void setDetails(List<DetailItemDTO> details) {
        this.details = details;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getHoroscopeSign() {
        return horoscopeSign;
    }

    public void setHoroscopeSign(String horoscopeSign) {
        this.horoscopeSign = horoscopeSign;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isMailboxIgnore() {
        return mailboxIgnore;
    }

    public void setMailboxIgnore(boolean mailboxIgnore) {
        this.mailboxIgnore = mailboxIgnore;
    }

    /**
     * Like details, this is the stored list itself, or null if never set.
     */
    public List<ImageDTO> getImages() {
        return images;
    }

    public void setImages(List<ImageDTO> images) {
        this.images = images;
    }

    public List<QuestionnaireItemDTO> getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(List<QuestionnaireItemDTO> questionnaire) {
        this.questionnaire = questionnaire;
    }
}

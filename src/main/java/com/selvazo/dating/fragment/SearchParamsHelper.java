/*
 * Holds search criteria as string values in one serializable map under five fixed keys, and
 * supplies the age labels used by the search spinners. The setters write straight into the map.
 * Ages are clamped and formatted by getAge, so a stored age is always a label that getAgeList
 * contains.
 */
package com.selvazo.dating.fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchParamsHelper implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String ID = "search_id";
    public static final String NAME = "search_fname";
    public static final String KEYWORDS = "search_keywords";
    public static final String AGE_MIN = "age_min";
    public static final String AGE_MAX = "age_max";

    public static final int AGE_MIN_VALUE = 18;
    public static final int AGE_MAX_VALUE = 65;

    private HashMap<String, String> searchParams = new HashMap<>();

    public void setId(String id) {
        this.searchParams.put(ID, id);
    }

    public void setName(String name) {
        this.searchParams.put(NAME, name);
    }

    public void setKeywords(String keywords) {
        this.searchParams.put(KEYWORDS, keywords);
    }

    public void setMinAge(int minAge) {
        this.searchParams.put(AGE_MIN, getAge(minAge));
    }

    public void setMaxAge(int maxAge) {
        this.searchParams.put(AGE_MAX, getAge(maxAge));
    }

    /**
     * Clamps to the 18–65 range: 12 becomes "18", 40 stays "40", and both 65 and 70 become "65+".
     */
    private String getAge(int age) {
        if (age < AGE_MIN_VALUE)
            return Integer.toString(AGE_MIN_VALUE);

        if (age >= AGE_MAX_VALUE)
            return Integer.toString(AGE_MAX_VALUE) + "+";

        return Integer.toString(age);
    }

    /**
     * Returns the live map itself, so changes made through it alter this helper.
     */
    public HashMap<String, String> getSearchParams() {
        return searchParams;
    }

    public String getSearchParameter(String param) {
        return this.getSearchParams().get(param);
    }

    /**
     * Counts as empty when no key is set or when every stored value is null or the empty string. A
     * map holding only an empty ID is therefore still empty.
     */
    public boolean isEmpty() {
        if (this.searchParams.size() == 0) {
            return true;
        }

        for (Map.Entry<String, String> entry : searchParams.entrySet()) {
            if (entry.getValue() != null && !"".equals(entry.getValue())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a new map on each call. Keys sort as strings, which matches numeric order here
     * because every key has two digits. "65+" sorts after "64", so the last key is "65+".
     */
    public static TreeMap<String, Integer> getAgeList() {
        TreeMap<String, Integer> ageList = new TreeMap<>();

        for (int i = AGE_MIN_VALUE; i < AGE_MAX_VALUE; i++) {
            ageList.put(Integer.toString(i), i);
        }

        ageList.put("65+", AGE_MAX_VALUE);

        return ageList;
    }

    public static List<String> getAgeListKeys() {
        return new ArrayList<>(getAgeList().keySet());
    }

    @Override
    public String toString() {
        return "SearchParamsHelper{" +
                "searchParams=" + searchParams +
                '}';
    }
}

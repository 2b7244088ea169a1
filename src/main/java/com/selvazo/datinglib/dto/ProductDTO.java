/*
 * Holds one purchasable credit package as bound by Gson. DTOFactory.createProduct copies every
 * field unchanged into a Product.
 */
package com.selvazo.datinglib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    /**
     * The amounts are floats, so fractional JSON numbers such as 9.99 are accepted.
     */
    @SerializedName("count_money")
    private float countMoney;

    @SerializedName("count_credit")
    private float countCredits;

    /**
     * The per-credit cost is read from the key diff as sent; it is not computed here from money
     * and credits.
     */
    @SerializedName("diff")
    private float costsPerCredit;

    @SerializedName("count_point")
    private int countPoints;

    /**
     * The package name comes from the key packet_name.
     */
    @SerializedName("packet_name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(float countMoney) {
        this.countMoney = countMoney;
    }

    public float getCountCredits() {
        return countCredits;
    }

    public void setCountCredits(float countCredits) {
        this.countCredits = countCredits;
    }

    public float getCostsPerCredit() {
        return costsPerCredit;
    }

    public void setCostsPerCredit(float costsPerCredit) {
        this.costsPerCredit = costsPerCredit;
    }

    public int getCountPoints() {
        return countPoints;
    }

    public void setCountPoints(int countPoints) {
        this.countPoints = countPoints;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

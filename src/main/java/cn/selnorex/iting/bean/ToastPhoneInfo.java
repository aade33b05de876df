/*
 * Brand and model pair whose equality ignores letter case, so it can be looked up in hashed
 * collections however the case is written.
 */
package cn.selnorex.iting.bean;

import java.util.Objects;

/**
 * 不使用系统 Toast 的机型（品牌 + 型号）
 */
public class ToastPhoneInfo {

    private String brand;
    private String model;

    public ToastPhoneInfo(String brand, String model) {
        this.brand = brand;
        this.model = model;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ToastPhoneInfo)) return false;
        ToastPhoneInfo other = (ToastPhoneInfo) o;
        return brand.equalsIgnoreCase(other.brand) && model.equalsIgnoreCase(other.model);
    }

    @Override
    public int hashCode() {
        // Lower-casing before hashing keeps hashCode consistent with the case-insensitive equals:
        // "ABC"/"X1" and "abc"/"x1" are equal and hash alike.
        return Objects.hash(brand.toLowerCase(), model.toLowerCase());
    }
}

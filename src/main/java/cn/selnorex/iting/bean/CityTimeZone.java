/*
 * Mutable public-field record for one city entry; toString prints all six fields and shows unset
 * ones as "null".
 */
package cn.selnorex.iting.bean;

public class CityTimeZone {

    public String id;
    public String city;
    public String country;
    public String timezone;
    public String iata;
    public String letter;
     
    @Override
    public String toString() {
        return "CityTimeZone{id=" + id + ", city=" + city + ", country=" + country + ", timezone=" + timezone
                + ", iata=" + iata + ", letter=" + letter + "}";
    }
}

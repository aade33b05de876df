/*
 * Row model for a list that mixes letter headers with city rows. The one-argument constructor
 * makes a header whose content is the letter itself; the five-argument one makes a city row with
 * isCityCountry set to true.
 */
package cn.selnorex.iting.bean;

public class CityTimeZoneItem {

    public String iata;
    public String content;
    public String timezone;
    public String country;
    public String letter;
    public boolean isCityCountry;
    public boolean isSelect;

    public CityTimeZoneItem(String letter) {
        this.letter = letter;
        this.content = letter;
        // A header gets an empty country rather than null, so country is non-null on header rows.
        this.country = "";
    }

    public CityTimeZoneItem(String iata, String content, String timezone, String country, String letter) {
        this.iata = iata;
        this.content = content;
        this.timezone = timezone;
        this.country = country;
        this.letter = letter;
        this.isCityCountry = true;
    }
}

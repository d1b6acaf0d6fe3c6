/*
 * Public-field record of weather values for a city and area. toString lists every field except
 * tips, including picNight although it is declared below toString.
 */
package com.cy.browser.entity;

public class Weather {
  public String city;
  public int pm;
  public String wendu;
  public String weather;
  public String picDay;
  public String area;
  public String tips;


  @Override
  public String toString() {
    return "Weather{" +
            "area='" + area + '\'' +
            "city='" + city + '\'' +
            ", pm=" + pm +
            ", wendu='" + wendu + '\'' +
            ", weather='" + weather + '\'' +
            ", picDay='" + picDay + '\'' +
            ", picNight='" + picNight + '\'' +
            '}';
  }

  public String picNight;
}

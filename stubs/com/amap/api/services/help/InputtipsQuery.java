// Stand-in for com.amap.api.services.help.InputtipsQuery (AMap search SDK): keyword and city.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    // The replacement backend always answers for the given city.
    public void setCityLimit(boolean cityLimit) {
    }
}

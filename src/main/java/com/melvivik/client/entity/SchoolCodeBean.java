/*
 * Groups a chosen province, city and school and derives display text and a city code from them.
 * The methods that read the city code compare it with the four prefixes in cityStrings. On a match
 * they use the province name or a two-character code instead. getCityCodeSub returns an empty
 * string on any exception, but getCityExten and getCityName throw when city, its code or a needed
 * province is null.
 */
package com.melvivik.client.entity;

import com.common.util.Logger;

import java.io.Serializable;

public class SchoolCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private AreaBean province;
    private AreaBean city;
    private AreaBean school;

    /**
     * 表示北京 天津 上海 重庆这四个直辖市
     */
    private String[] cityStrings = {"11", "12", "50", "31"};

    public AreaBean getProvince() {
        return province;
    }

    public void setProvince(AreaBean province) {
        this.province = province;
    }

    public AreaBean getCity() {
        return city;
    }

    public void setCity(AreaBean city) {
        this.city = city;
    }

    public AreaBean getSchool() {
        return school;
    }

    public void setSchool(AreaBean school) {
        this.school = school;
    }

    /**
     * 简短的描述信息：城市名 驾校名
     */
    public String toStringShort() {
        // City is checked first, so a missing city gives an empty string even when a school is
        // set. A city without a school gives the placeholder text. Otherwise the result is the
        // city name, a space and the school name.
        String sStringBuilder = "";
        if (city == null) {
            sStringBuilder = "";
        } else if (school == null) {
            sStringBuilder = "未有驾校信息..";
        } else {
            String sCity = city.getName();
            String Sschool = school.getName();
            sStringBuilder = sCity + " " + Sschool;
        }
        return sStringBuilder;
    }

    /**
     * 获取城市代号的前6位数字，直辖市只取前2位；出错时返回空串
     */
    public String getCityCodeSub() {
        try {
            String sCityCode = city.getCode();
            // Keeps the first six characters, so "4403051234" becomes "440305". A code shorter
            // than six throws, and the catch returns "". After the cut, a matching prefix shortens
            // the code to two characters, so "110105" becomes "11".
            sCityCode = sCityCode.substring(0, 6);

            for (String cityCode : cityStrings) {
                if (sCityCode.startsWith(cityCode)) {
                    sCityCode = sCityCode.substring(0, 2);
                    Logger.i("shoolcode:", "直辖市:" + sCityCode);
                    return sCityCode;
                }
            }

            return sCityCode;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 直辖市返回省级名称，否则返回城市名
     */
    public String getCityExten() {
        String sCityCode = city.getCode();
        for (String cityCode : cityStrings) {
            if (sCityCode.startsWith(cityCode)) {
                return province.getName();
            }
        }
        return city.getName();
    }

    /**
     * 获取城市名字，直辖市返回省级名称
     */
    public String getCityName() {
        String sCityCode = city.getCode();
        for (String cityCode : cityStrings) {
            if (sCityCode.startsWith(cityCode)) {
                return province.getName();
            }
        }
        return city.getName();
    }
}

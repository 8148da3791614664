// Stand-in for AMap's location result (the map service is not to be had here): a GPS fix from
// Android's LocationManager with the address fields that Android's Geocoder gives, or an error
// code (non-zero) and its text.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "";
    private int locationType;
    private String address = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String adCode = "";
    private String aoiName = "";

    /** A fix; place is the Geocoder's address for it, or null when it has none. */
    AMapLocation(Location fix, Address place) {
        super(fix);
        locationType = 1; // GPS
        if (place != null) {
            address = text(place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null);
            country = text(place.getCountryName());
            province = text(place.getAdminArea());
            city = text(place.getLocality());
            district = text(place.getSubLocality());
            street = text(place.getThoroughfare());
            streetNum = text(place.getSubThoroughfare());
            adCode = text(place.getPostalCode());
            aoiName = text(place.getFeatureName());
        }
    }

    /** A failure: no position, only the code and its text. */
    AMapLocation(int errorCode, String errorInfo) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** Android's Geocoder has no city phone code. */
    public String getCityCode() {
        return "";
    }

    /** The Geocoder's postal code, its nearest field to an area code. */
    public String getAdCode() {
        return adCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** Android's Geocoder knows no indoor building. */
    public String getBuildingId() {
        return "";
    }

    /** Android's Geocoder knows no indoor floor. */
    public String getFloor() {
        return "";
    }
}

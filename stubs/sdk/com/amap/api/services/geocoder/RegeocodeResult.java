// Stand-in for the AMap search SDK: a reverse-geocoding result (the stand-in never reverse-geocodes).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}

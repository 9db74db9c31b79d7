// Stand-in for the AMap SDK class PoiItemDetail: the detail result type of OnPoiSearchListener (no detail search is made).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}

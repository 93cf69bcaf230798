/*
 * Loads area and weather data through HomeServiceClient and reports each outcome to a
 * caller-supplied callback as an integer status, mostly 200 for success and 404 for failure. Every
 * request is subscribed on the RxJava io scheduler with no observeOn, so callbacks run on
 * whichever thread emits the response. The Disposable from onSubscribe is discarded, so a started
 * request cannot be cancelled from this class. Only the area list request keeps state: it fills
 * cachedAreaList, which getAreaList returns.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer

class AreaListProvider : AreaCallbackRegistry {

    /**
     * Area tree from the last setOnAreaSelected response. It is null until one parses, and is
     * reset to null when a load fails or lacks an arealist.
     */
    var cachedAreaList: AreaList? = null

    /**
     * Reports the integer under custom.result, or 0 when the request errors. If the reply has no
     * result key, or fetchCityMessage returns null, the callback is never invoked.
     */
    override fun setOnAreaChanged(callback: Function1<in Int, Unit>) {
        HomeServiceClient.fetchCityMessage()
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<BaseData<JsonObject>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(baseData: BaseData<JsonObject>) {
                    val data = baseData.custom
                    if (data.has("result")) {
                        callback.invoke(data.get("result").asInt)
                    }
                }

                override fun onError(e: Throwable) {
                    callback.invoke(0)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Rules are checked in order. status.code "0" gives (0, null); otherwise custom.code "1" gives
     * (200, info); any other code, a missing or JSON-null custom, or a request error gives (404,
     * null). For example, {"status":{"code":"1"},"custom":{"code":"1","weather":"sunny"}} yields
     * 200 with weather "sunny" and the other four fields empty.
     */
    override fun addOnAreaEntered(callback: Function2<in Int, in WeatherInfo?, Unit>) {
        HomeServiceClient.fetchHomepage()
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(fullData: JsonObject) {
                    // Safe calls make a missing status object or code read as null, which
                    // TextUtils.equals treats as unequal to "0", so such replies fall through to
                    // the custom check.
                    val status = fullData.get("status")?.asJsonObject?.get("code")?.asString

                    if (TextUtils.equals(status, "0")) {
                        callback.invoke(0, null)
                    } else if (fullData.has("custom") && !fullData.get("custom").isJsonNull) {
                        val custom = fullData.get("custom").asJsonObject
                        val code = custom.get("code").asString
                        if (TextUtils.equals(code, "1")) {
                            val info = WeatherInfo()
                            // Each absent key becomes an empty string, so the five fields set here
                            // are never null. Area name and code are not filled here, unlike in
                            // addOnAreaExited.
                            info.weatherImg = if (custom.has("weatherimg"))
                                custom.get("weatherimg").asString else ""
                            info.weather = if (custom.has("weather"))
                                custom.get("weather").asString else ""
                            info.highTemperature = if (custom.has("highttemperature"))
                                custom.get("highttemperature").asString else ""
                            info.lowTemperature = if (custom.has("lowtemperature"))
                                custom.get("lowtemperature").asString else ""
                            info.quality = if (custom.has("quality"))
                                custom.get("quality").asString else ""
                            callback.invoke(200, info)
                        } else {
                            callback.invoke(404, null)
                        }
                    } else {
                        callback.invoke(404, null)
                    }
                }

                override fun onError(e: Throwable) {
                    callback.invoke(404, null)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Uses the lighter homepage request and, unlike addOnAreaEntered, has no status.code check.
     * Only custom.code "1" yields (200, info), which here also carries areaname and areacode; any
     * other code, a missing custom or an error yields (404, null).
     */
    override fun addOnAreaExited(callback: Function2<in Int, in WeatherInfo?, Unit>) {
        HomeServiceClient.fetchHomepageLite()
            ?.subscribeOn(Schedulers.io())
            ?.subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(jsonObject: JsonObject) {
                    if (!jsonObject.has("custom") || jsonObject.get("custom").isJsonNull) {
                        callback.invoke(404, null)
                        return
                    }
                    val custom = jsonObject.get("custom").asJsonObject
                    val code = custom.get("code").asString
                    if (TextUtils.equals(code, "1")) {
                        val info = WeatherInfo()
                        info.weatherImg = if (custom.has("weatherimg"))
                            custom.get("weatherimg").asString else ""
                        info.weather = if (custom.has("weather"))
                            custom.get("weather").asString else ""
                        info.highTemperature = if (custom.has("highttemperature"))
                            custom.get("highttemperature").asString else ""
                        info.lowTemperature = if (custom.has("lowtemperature"))
                            custom.get("lowtemperature").asString else ""
                        info.quality = if (custom.has("quality"))
                            custom.get("quality").asString else ""
                        info.areaName = if (custom.has("areaname"))
                            custom.get("areaname").asString else ""
                        info.areaCode = if (custom.has("areacode"))
                            custom.get("areacode").asString else ""
                        callback.invoke(200, info)
                    } else {
                        callback.invoke(404, null)
                    }
                }

                override fun onError(e: Throwable) {
                    callback.invoke(404, null)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Builds the province, city and county tree, stores it and reports 200, or clears the cache
     * and reports 404. Unlike the other three methods, the result of fetchAreaList is used without
     * a null check.
     */
    override fun setOnAreaSelected(callback: Function1<in Int, Unit>) {
        HomeServiceClient.fetchAreaList()
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(jsonObject: JsonObject) {
                    // The previous cache is replaced by an empty AreaList before validation, so a
                    // reader on another thread can see a list without provinces until setProvinces
                    // runs.
                    cachedAreaList = AreaList()
                    if (!jsonObject.has("custom") || jsonObject.get("custom").isJsonNull ||
                        !jsonObject.get("custom").asJsonObject.has("arealist")) {
                        cachedAreaList = null
                        callback.invoke(404)
                        return
                    }
                    // Given
                    // {"custom":{"arealist":[{"province_areacode":"p1","cityarea":[{"city_areacode":"c1","countyarea":[{"county_areacode":"x1"}]}]}]}},
                    // the result is one Province p1 holding one City c1 holding one County x1.
                    // Arrays are walked in order, so list order matches the reply.
                    val provinces = jsonObject.get("custom").asJsonObject
                        .getAsJsonArray("arealist")
                    val provinceList = ArrayList<Province>()
                    for (i in 0 until provinces.size()) {
                        val provinceObject = provinces.get(i).asJsonObject
                        val province = Province()
                        // A missing code or name key leaves that field at the object's default
                        // rather than failing. A missing cityarea or countyarea means setCities or
                        // setCounties is never called for that node.
                        if (provinceObject.has("province_areacode")) {
                            province.areaCode = provinceObject.get("province_areacode").asString
                        }
                        if (provinceObject.has("province_areaname")) {
                            province.areaName = provinceObject.get("province_areaname").asString
                        }
                        if (provinceObject.has("cityarea")) {
                            val cities = provinceObject.getAsJsonArray("cityarea")
                            val cityList = ArrayList<City>()
                            for (j in 0 until cities.size()) {
                                val cityObject = cities.get(j).asJsonObject
                                val city = City()
                                if (cityObject.has("city_areacode")) {
                                    city.areaCode = cityObject.get("city_areacode").asString
                                }
                                if (cityObject.has("city_areaname")) {
                                    city.areaName = cityObject.get("city_areaname").asString
                                }
                                if (cityObject.has("countyarea")) {
                                    val counties = cityObject.getAsJsonArray("countyarea")
                                    val countyList = ArrayList<County>()
                                    for (k in 0 until counties.size()) {
                                        val countyObject = counties.get(k).asJsonObject
                                        val county = County()
                                        if (countyObject.has("county_areacode")) {
                                            county.areaCode = countyObject.get("county_areacode").asString
                                        }
                                        if (countyObject.has("county_areaname")) {
                                            county.areaName = countyObject.get("county_areaname").asString
                                        }
                                        countyList.add(county)
                                    }
                                    city.setCounties(countyList)
                                }
                                cityList.add(city)
                            }
                            province.setCities(cityList)
                        }
                        provinceList.add(province)
                    }
                    cachedAreaList!!.setProvinces(provinceList)
                    // 200 is reported only after the whole tree is stored, so getAreaList already
                    // returns it when the callback runs.
                    callback.invoke(200)
                }

                // On request failure the cache is dropped, so getAreaList returns null rather than
                // stale data.
                override fun onError(e: Throwable) {
                    cachedAreaList = null
                    callback.invoke(404)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Null before the first successful setOnAreaSelected and after a failed one; no request is
     * issued here.
     */
    override fun getAreaList(): AreaList? = cachedAreaList
}

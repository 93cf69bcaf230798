package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import com.google.gson.JsonObject

interface HelperApi {

    @h75
    @x65
    fun fetchData(
       @q75 url: String,
       @v65("params") params: String
    ): l14<BaseData<JsonObject>>
}

/*
 * A three-level data model: a list of OulistDTO entries, each carrying its own list of TypelistDTO
 * entries; as data classes, equality and copy cover every constructor property.
 */
package com.quaralia.workplatform.features.login.bean

import androidx.annotation.Keep

@Keep
data class OuListBean(var oulist: MutableList<OulistDTO>? = null,var isenabled:Int = 0){
    @Keep
    data class OulistDTO(
            var typelist:MutableList<TypelistDTO>? = null,
            var ouguid: String? = null,
            var displayname:String? = null,
            var userGuid: String? = null,
            var legalusertype: String? = null,
            var ouname: String? = null) {
        @Keep
        data class TypelistDTO(
                var typecode: String? = null,
                var outype: String? = null,
                var ordernum: Int=0,
                var typeguid: String? = null,
                var roleguid: String? = null,
                var typename: String? = null
        )
    }
}

/*
 * Declares one reflective wrapper per API class by handing ApiReflectWrapper a JS group name, a
 * level and a constructor reference; two wrappers also pass a set of method names. No API object
 * is built here: the base class is left to create it through the constructor reference. Several
 * classes share a group name, and the level decides between them.
 */
package com.quaralia.ec.api.wrapper

import com.quaralia.ec.api.ECAppletAudioApi
import com.quaralia.ec.api.ECAppletCardApi
import com.quaralia.ec.api.ECAppletDeviceApi
import com.quaralia.ec.api.ECAppletNavigatorApi
import com.quaralia.ec.api.ECAppletPageApi
import com.quaralia.ec.api.ECAppletRuntimeApi
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.api.ECAppletStreamApi
import com.quaralia.ec.api.ECAppletUIApi
import com.quaralia.ec.api.ECAppletUtilApi
import com.quaralia.ec.business.businessapi.ECBusinessAudioApi
import com.quaralia.ec.business.businessapi.ECBusinessAuthApi
import com.quaralia.ec.business.businessapi.ECBusinessIOApi
import com.quaralia.ec.business.businessapi.ECBusinessNavigatorApi
import com.quaralia.ec.business.businessapi.ECBusinessPageApi
import com.quaralia.ec.business.businessapi.ECBusinessRuntimeApi
import com.quaralia.ec.business.businessapi.ECBusinessStorageApi
import com.quaralia.ec.business.businessapi.ECBusinessUIApi
import com.quaralia.workarea.api.CSTECAppletUtilApi
import com.quaralia.workarea.pservice.CSTECBusinessNavigatorApi
import com.quaralia.workplatform.api.ECAuthApi
import unnamed.ApiReflectWrapper

// The wrappers ApiManager finds by the name "<Api>Wrapper" for the API groups that have no
// hand-written one. Within a group the highest level wins: the container's own API (0), its
// business layer (2), the work platform (3) and the app (4). Playing, recording and locating ask the
// user first in a mini program (the dialogs of ECDefaultVisitServiceImpl).

class ECAppletAudioApiWrapper : ApiReflectWrapper<ECAppletAudioApi>("audio", 0, ::ECAppletAudioApi, setOf("startPlay", "startRecord"))
/**
 * card, device and stream have no higher-level wrapper, so these container versions serve them.
 */
class ECAppletCardApiWrapper : ApiReflectWrapper<ECAppletCardApi>("card", 0, ::ECAppletCardApi)
class ECAppletDeviceApiWrapper : ApiReflectWrapper<ECAppletDeviceApi>("device", 0, ::ECAppletDeviceApi)
class ECAppletNavigatorApiWrapper : ApiReflectWrapper<ECAppletNavigatorApi>("navigator", 0, ::ECAppletNavigatorApi)
/**
 * page, storage and ui are also declared at level 2, so by the level rule the business versions
 * take their place.
 */
class ECAppletPageApiWrapper : ApiReflectWrapper<ECAppletPageApi>("page", 0, ::ECAppletPageApi)
class ECAppletRuntimeApiWrapper : ApiReflectWrapper<ECAppletRuntimeApi>("runtime", 0, ::ECAppletRuntimeApi,
    setOf("getGeolocation", "startLocationUpdate"))
class ECAppletStorageApiWrapper : ApiReflectWrapper<ECAppletStorageApi>("storage", 0, ::ECAppletStorageApi)
class ECAppletStreamApiWrapper : ApiReflectWrapper<ECAppletStreamApi>("stream", 0, ::ECAppletStreamApi)
class ECAppletUIApiWrapper : ApiReflectWrapper<ECAppletUIApi>("ui", 0, ::ECAppletUIApi)
class ECAppletUtilApiWrapper : ApiReflectWrapper<ECAppletUtilApi>("util", 0, ::ECAppletUtilApi)

/**
 * These share their group names with the level-0 wrappers above, except auth and io, which have no
 * level-0 counterpart.
 */
class ECBusinessAudioApiWrapper : ApiReflectWrapper<ECBusinessAudioApi>("audio", 2, ::ECBusinessAudioApi)
/**
 * auth is also declared at level 3 by ECAuthApiWrapper, which therefore wins for this group.
 */
class ECBusinessAuthApiWrapper : ApiReflectWrapper<ECBusinessAuthApi>("auth", 2, ::ECBusinessAuthApi)
class ECBusinessIOApiWrapper : ApiReflectWrapper<ECBusinessIOApi>("io", 2, ::ECBusinessIOApi)
class ECBusinessNavigatorApiWrapper : ApiReflectWrapper<ECBusinessNavigatorApi>("navigator", 2, ::ECBusinessNavigatorApi)
class ECBusinessPageApiWrapper : ApiReflectWrapper<ECBusinessPageApi>("page", 2, ::ECBusinessPageApi)
class ECBusinessRuntimeApiWrapper : ApiReflectWrapper<ECBusinessRuntimeApi>("runtime", 2, ::ECBusinessRuntimeApi)
class ECBusinessStorageApiWrapper : ApiReflectWrapper<ECBusinessStorageApi>("storage", 2, ::ECBusinessStorageApi)
class ECBusinessUIApiWrapper : ApiReflectWrapper<ECBusinessUIApi>("ui", 2, ::ECBusinessUIApi)

class ECAuthApiWrapper : ApiReflectWrapper<ECAuthApi>("auth", 3, ::ECAuthApi)
/**
 * navigator is declared at levels 0, 2 and 3, so this level-3 wrapper is the one used for it.
 */
class CSTECBusinessNavigatorApiWrapper : ApiReflectWrapper<CSTECBusinessNavigatorApi>("navigator", 3, ::CSTECBusinessNavigatorApi)
/**
 * util exists at levels 0 and 4, so this app-level wrapper takes precedence over ECAppletUtilApi.
 */
class CSTECAppletUtilApiWrapper : ApiReflectWrapper<CSTECAppletUtilApi>("util", 4, ::CSTECAppletUtilApi)

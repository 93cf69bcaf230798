/*
 * A Consumer for one upload result. Only a successful result deletes the file through
 * LaunchConfigManager; a failed one leaves the file in place.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.functions.Consumer
import java.io.File

/** Result of sending one pending crash file: the file is deleted once the platform accepted it. */
class UploadCallback(
    private val manager: LaunchConfigManager,
    private val file: File,
) : Consumer<BaseData<String>> {

    override fun accept(result: BaseData<String>) {
        if (result.isSuccess()) LaunchConfigManager.deleteLocalFile(manager, file)
    }
}
